/*
 * Declares one form-encoded POST that sends the given type as the field "type" and returns a
 * LinkUrlBean. If type is null, Retrofit leaves the field out.
 */
package com.platform.carbon.http.api;

import com.platform.carbon.bean.LinkUrlBean;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommonUrlApi {
    /**
     * 获取活动链接地址
     */
    @POST("https://api.app-backend.example/static/getUrl")
    @FormUrlEncoded
    Observable<ApiResponse<LinkUrlBean>> getActivityUrl(@Field("type") String type);
}
