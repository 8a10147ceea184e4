/*
 * Declares four Retrofit POST calls: the update check, the SMS flag update, current-user info and
 * token refresh. Each call sends its caller-built RequestBody unchanged. Each returns an
 * Observable that issues the request only when it is subscribed.
 */
package com.platform.carbon.http.api;

import com.platform.carbon.bean.AppVersionBean;
import com.platform.carbon.bean.QueryBean;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Each annotation holds an absolute URL, which overrides any Retrofit base URL, so these calls
 * reach the host written here.
 */
public interface AppApi {
    /**
     * 检测更新
     */
    @POST("https://api.app-backend.example/version/update")
    Observable<ApiResponse<AppVersionBean>> checkUpdate(@Body RequestBody requestBody);

    /**
     * 更新用户短信标识
     */
    @POST("https://api.app-backend.example/user/updateUserSmsFlag")
    Observable<ApiResponse<Object>> updateUserSmsFlag(@Body RequestBody requestBody);

    /**
     * 查询当前用户信息
     */
    @POST("https://api.app-backend.example/user/queryCurrentUserInfo")
    Observable<ApiResponse<QueryBean>> queryCurrentUserInfo(@Body RequestBody requestBody);

    /**
     * 刷新token
     */
    @POST("https://api.app-backend.example/user/token/refresh")
    Observable<ApiResponse<Object>> tokenUpdate(@Body RequestBody requestBody);
}
