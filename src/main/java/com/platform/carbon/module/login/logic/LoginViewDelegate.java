/*
 * Passes the login screen's requests to a single LoginRepository built with the application
 * context and returns the repository's LiveData unchanged. onCleared releases that repository so
 * pending requests stop delivering.
 */
package com.platform.carbon.module.login.logic;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.bean.LoginResultBean;
import com.platform.carbon.bean.VerificationBean;
import com.platform.carbon.http.response.ApiResponse;

import java.util.List;

public class LoginViewDelegate extends BaseViewDelegate {
    /**
     * Built when the delegate is constructed; the repository keeps this context for setting the
     * push alias.
     */
    private LoginRepository loginRepository = new LoginRepository(getApplication());

    public LiveData<ApiResponse<Object>> sendMessageVerifyCode(String phone, String signPhone, String secretIV) {
        return loginRepository.sendLoginVerifyCode(phone,signPhone,secretIV);
    }

    public LiveData<ApiResponse<LoginResultBean>> verifyLogin(String phone, String identifyCode, String secretIV, String signPhone) {
        return loginRepository.verifyLogin(phone,identifyCode,secretIV,signPhone);
    }

    public LiveData<ApiResponse<LoginResultBean>> oneLogin(String token) {
        return loginRepository.oneLogin(token);
    }

    /**
     * beginning is only sent when actLocation is "act"; actLocation must not be null.
     */
    public LiveData<ApiResponse<List<ActiviBean>>> getActiviList(String actLocation, String beginning) {
        return loginRepository.getActivList(actLocation,beginning);
    }

    public LiveData<ApiResponse<LoginResultBean>> wechatBindLogin(String phone,String identifyCode,String secretIV,String signPhone, String openId, String nickname) {
        return loginRepository.weChatBindLogin(phone,identifyCode,secretIV,signPhone, openId,nickname);
    }

    public LiveData<ApiResponse<VerificationBean>> identifyCodeInfo(String secretCode) {
        return loginRepository.identifyCodeInfo(secretCode);
    }

    public LiveData<ApiResponse<LoginResultBean>> wechatLogin(String code) {
        return loginRepository.wechatLogin(code);
    }

    public LiveData<ApiResponse<String>> wechatBind(String code) {
        return loginRepository.wechatBind(code);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes every request still running so none writes to LiveData after the delegate is
        // cleared.
        loginRepository.release();
        // Any delegate call after this point throws NullPointerException.
        loginRepository = null;
    }
}
