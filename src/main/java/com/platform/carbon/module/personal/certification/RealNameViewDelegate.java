/*
 * Forwards the three real-name requests from the screen to a RealNameRepository it creates itself,
 * returning that repository's LiveData unchanged. onCleared releases the repository and drops the
 * reference to it.
 */
package com.platform.carbon.module.personal.certification;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.RealNameAuthBean;
import com.platform.carbon.bean.UserRealInfoBean;
import com.platform.carbon.http.response.ApiResponse;

/**
 * @purpose:实名视图逻辑
 */

public class RealNameViewDelegate extends BaseViewDelegate {
    private RealNameRepository realNameRepository;

    public RealNameViewDelegate() {
        realNameRepository = new RealNameRepository();
    }

    /**
     * @purpose:获取认证信息
     */
    public LiveData<ApiResponse<RealNameAuthBean>> getAuthInfo() {
        return realNameRepository.getAuthInfo();
    }

    /**
     * @purpose:提交进行实名认证
     */
    public LiveData<ApiResponse<Object>> requestToRealName(String authCode) {
        return realNameRepository.requestToRealName(authCode);
    }


    /**
     * @purpose:获取用户认证信息
     */
    public LiveData<ApiResponse<UserRealInfoBean>> getRealNameInfo() {
        return realNameRepository.getRealNameInfo();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops any running requests, so their callbacks no longer set values after this object is
        // cleared.
        realNameRepository.release();
        realNameRepository = null;
    }
}
