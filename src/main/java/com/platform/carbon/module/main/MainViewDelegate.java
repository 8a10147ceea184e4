package com.platform.carbon.module.main;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.LoginResultBean;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.login.logic.LoginRepository;

/**
 * Session work of the main screens. BaseViewDelegate releases the repository when this is
 * cleared.
 */
public class MainViewDelegate extends BaseViewDelegate<LoginRepository> {

    public MainViewDelegate() {
        super();
        // The application context, so the repository never holds an Activity.
        repository = new LoginRepository(getApplication());
    }

    /**
     * Reloads the user from the server and stores it (see LoginRepository.refreshUserInfo); does
     * nothing when nobody is logged in.
     */
    public LiveData<ApiResponse<LoginResultBean>> refreshUserInfo() {
        return repository.refreshUserInfo();
    }
}
