/*
 * Requests ad pages from AdsApi and delivers each ApiResponse through LiveData. It keeps one
 * MutableLiveData per ad type in a map, so repeated calls for the same type return the same object
 * and its observers see every new result. Each call starts a new request. Errors are turned into a
 * response through getErrorResponse, so observers receive an ApiResponse in both cases. Every
 * subscription goes into compositeDisposable, which release() disposes.
 */
package com.platform.carbon.module.ads;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.bean.AdsPageBean;
import com.platform.carbon.http.ApiHelper;
import com.platform.carbon.http.api.AdsApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class AdsRepository extends BaseRepository {

    private Map<String, MutableLiveData<ApiResponse<AdsPageBean>>> adsLiveDataMap;
    private AdsApi adsApi;
    private CompositeDisposable compositeDisposable;

    public AdsRepository() {
        compositeDisposable = new CompositeDisposable();
        adsLiveDataMap = new HashMap<>();
        adsApi = ApiHelper.generateApi(AdsApi.class);
    }

    public LiveData<ApiResponse<AdsPageBean>> getAdsList(String type, String location) {
        // The map is keyed only by type. Two calls with the same type but different locations
        // share one LiveData, and whichever response arrives last is the one that stays.
        MutableLiveData<ApiResponse<AdsPageBean>> adsLiveData = adsLiveDataMap.get(type);
        if (adsLiveData == null) {
            adsLiveData = new MutableLiveData<>();
            adsLiveDataMap.put(type, adsLiveData);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        // location is left out of the request body when it is null or empty.
        if (!TextUtils.isEmpty(location)) {
            params.put("location", location);
        }
        // The lambdas need an effectively final copy because adsLiveData may have been reassigned
        // above.
        MutableLiveData<ApiResponse<AdsPageBean>> finalAdsLiveData = adsLiveData;
        Disposable disposable = adsApi.getAdsData(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(response -> finalAdsLiveData.setValue(response),
                        error -> finalAdsLiveData.setValue(getErrorResponse(error)));
        compositeDisposable.add(disposable);
        return adsLiveData;
    }

    @Override
    public void release() {
        // Once the CompositeDisposable is disposed, RxJava disposes anything added to it
        // afterwards right away. A getAdsList call after this returns LiveData that never receives
        // a value.
        compositeDisposable.dispose();
    }
}
