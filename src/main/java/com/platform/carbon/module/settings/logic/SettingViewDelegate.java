/*
 * View-model for the settings screens that returns LiveData from AppRepository for the update
 * check, the current user query and the SMS flag update. Its constructor builds both repositories,
 * and onCleared releases them when the owning screen is done.
 */
package com.platform.carbon.module.settings.logic;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.AppVersionBean;
import com.platform.carbon.bean.QueryBean;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.common.logic.AppRepository;

/**
 * 相关设置 viewModel
 */

public class SettingViewDelegate extends BaseViewDelegate {

    private SettingRepository settingRepository;
    private AppRepository appRepository;

    public SettingViewDelegate() {
        settingRepository = new SettingRepository();
        appRepository = new AppRepository();
    }

    /**
     * 检查更新
     */
    public LiveData<ApiResponse<AppVersionBean>> checkUpdateHandler() {
        return appRepository.checkUpdateHandler();
    }



    public LiveData<ApiResponse<QueryBean>> queryCurrentUserInfo(){
        return appRepository.queryCurrentUserInfo();
    }
    public LiveData<ApiResponse<Object>> updateUserSmsFlag(){
        return appRepository.updateUserSmsFlag();
    }

    /**
     * Releasing both repositories here ties their subscriptions to the lifetime of the owning
     * screen.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        settingRepository.release();
        appRepository.release();
    }
}
