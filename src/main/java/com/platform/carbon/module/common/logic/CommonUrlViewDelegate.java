/*
 * Exposes CommonUrlRepository's link lookup to the view layer and releases the repository when the
 * delegate is cleared.
 */
package com.platform.carbon.module.common.logic;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.LinkUrlBean;
import com.platform.carbon.http.response.ApiResponse;

public class CommonUrlViewDelegate extends BaseViewDelegate {
    private CommonUrlRepository commonUrlRepository = new CommonUrlRepository();

    public CommonUrlViewDelegate() {

    }

    public LiveData<ApiResponse<LinkUrlBean>> getTipUrl(String type) {
        return commonUrlRepository.getTipUrl(type);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // After this, the repository's container is disposed, so pending and later link requests
        // deliver nothing.
        commonUrlRepository.release();
    }
}
