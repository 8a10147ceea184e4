/*
 * Owns one AdsRepository for its whole life and passes getAdsList calls straight through to it.
 * onCleared releases the repository and sets it to null, so getAdsList must not be called after
 * that.
 */
package com.platform.carbon.module.ads;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.AdsPageBean;
import com.platform.carbon.http.response.ApiResponse;

public class AdsViewDelegate extends BaseViewDelegate {

    /**
     * The "1" in ADS_LOCATION_HOME and the "1" in ADS_TYPE_DIALOG go into different request
     * fields, location and type, so sharing a value does not clash.
     */
    public static final String ADS_LOCATION_HOME = "1";

    public static final String ADS_TYPE_DIALOG = "1";
    public static final String ADS_TYPE_HOVER = "2";

    private AdsRepository adsRepository;

    public AdsViewDelegate() {
        adsRepository = new AdsRepository();
    }

    public LiveData<ApiResponse<AdsPageBean>> getAdsList(String type, String location) {
        return adsRepository.getAdsList(type, location);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        adsRepository.release();
        adsRepository = null;
    }
}
