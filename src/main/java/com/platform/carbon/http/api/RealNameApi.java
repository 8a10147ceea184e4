/*
 * Declares the real-name verification calls: fetching the auth configuration, submitting an
 * authCode, and fetching the verified info.
 */
package com.platform.carbon.http.api;

import com.platform.carbon.bean.RealNameAuthBean;
import com.platform.carbon.bean.UserRealInfoBean;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * getAuthInfo and getRealNameInfo are POSTs with no parameters, so Retrofit sends an empty request
 * body for them.
 */
public interface RealNameApi {
    //获取实名认证配置信息
    @POST("https://api.app-backend.example/verify/getAuthParameter")
    Observable<ApiResponse<RealNameAuthBean>> getAuthInfo();

    //发起实名认证
    @POST("https://api.app-backend.example/verify/alipayUserInfoShare")
    @FormUrlEncoded
    Observable<ApiResponse<Object>> requestToRealName(@Field("authCode") String authCode);


    //获取实名认证信息
    @POST("https://api.app-backend.example/verify/getUserVerifiedInfo")
    Observable<ApiResponse<UserRealInfoBean>> getRealNameInfo();
}
