/*
 * Declares the two start-up calls, protocol text and splash ad data. Both are POSTs with a
 * caller-built body and return ApiResponse-wrapped beans.
 */
package com.platform.carbon.http.api;

import com.platform.carbon.bean.AppProtocolBean;
import com.platform.carbon.bean.ScreenAdPageBean;
import com.platform.carbon.http.annotation.TimeoutAnnotation;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The timeout value 2 is set once on the interface, so both calls share one value rather than each
 * having its own.
 */
@TimeoutAnnotation(timeout = 2)
public interface AppStartApi {
    /**
     * 获取协议文本
     */
    @POST("https://api.app-backend.example/static/protocol")
    Observable<ApiResponse<AppProtocolBean>> getAppProtocol(@Body RequestBody requestBody);

    @POST("https://api.app-backend.example/ads/splash")
    Observable<ApiResponse<ScreenAdPageBean>> getScreenAdData(@Body RequestBody requestBody);

}
