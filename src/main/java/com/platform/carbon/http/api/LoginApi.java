/*
 * Declares the login-flow calls: captcha, SMS code, one-click, account and WeChat logins,
 * user-info refresh and the activity list. The login and WeChat methods return a Retrofit Call,
 * which the caller must run itself with execute() or enqueue(). Each Call can run only once unless
 * it is cloned. The other methods return cold Observables.
 */
package com.platform.carbon.http.api;

import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.bean.LoginResultBean;
import com.platform.carbon.bean.VerificationBean;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginApi {
    /**
     * 获取图形验证码
     */
    @POST("https://api.app-backend.example/common/identifyCodeInfo")
    Observable<ApiResponse<VerificationBean>> identifyCodeInfo(@Body RequestBody requestBody);

    /**
     * 获取验证码
     */
    @POST("https://api.app-backend.example/CarbonMessage/SendMsg.do")
    Observable<ApiResponse<Object>> getIdentifyCode(@Body RequestBody requestBody);

    /**
     * 一键登录
     */
    @POST("https://api.app-backend.example/Login/oneClickLogin")
    Call<ApiResponse<LoginResultBean>> oneyLogin(@Body RequestBody requestBody);

    /**
     * 账号登录
     */
    @POST("https://api.app-backend.example/Login/login")
    Call<ApiResponse<LoginResultBean>> verifyLogin(@Body RequestBody requestBody);


    /**
     * Returns LoginResultBean, the same bean as the login calls, but as an Observable rather than
     * a Call.
     */
    @POST("https://api.app-backend.example/user/info")
    Observable<ApiResponse<LoginResultBean>> refreshUserInfo(@Body RequestBody requestBody);


    /**
     * Uses the same URL and return type as EnergyTaskApi.getActiviList, so either interface can
     * fetch the activity list.
     */
    @POST("https://api.app-backend.example/community/queryAct")
    Observable<ApiResponse<List<ActiviBean>>> getActiviList(@Body RequestBody requestBody);

    //微信绑定
    @POST("https://api.app-backend.example/thirdLogin/bindingWx")
    Call<ApiResponse<String>> wechatBind(@Body RequestBody requestBody);


    //微信手机号登录
    @POST("https://api.app-backend.example/thirdLogin/wxPhoneLogin")
    Call<ApiResponse<LoginResultBean>> wechatBindLogin(@Body RequestBody requestBody);

    //微信登录
    @POST("https://api.app-backend.example/thirdLogin/wxLogin")
    Call<ApiResponse<LoginResultBean>> wechatLogin(@Body RequestBody requestBody);
}
