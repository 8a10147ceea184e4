/*
 * ViewModel for the startup screen that forwards the app-protocol and splash-ad requests to an
 * AppStartRepository it creates. Clearing the ViewModel releases that repository.
 */
package com.platform.carbon.module.start;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.AppProtocolBean;
import com.platform.carbon.bean.ScreenAdPageBean;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.common.logic.AppStartRepository;

public class AppStartViewDelegate extends BaseViewDelegate {
    private AppStartRepository appStartRepository;

    public AppStartViewDelegate() {
        appStartRepository = new AppStartRepository();
    }

    public LiveData<ApiResponse<AppProtocolBean>> getAppProtocol() {
        return appStartRepository.getAppProtocol();
    }

    public LiveData<ApiResponse<ScreenAdPageBean>> getScreenAdData() {
        return appStartRepository.getScreenAdData();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Called after the parent cleanup so the repository's pending requests end together with
        // the ViewModel.
        appStartRepository.release();
    }
}
