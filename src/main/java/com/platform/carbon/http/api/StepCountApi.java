/*
 * Declares two POSTs for steps: one uploads the latest count and one checks it. Each takes a
 * caller-built RequestBody and returns an Observable whose ApiResponse declares Object as its
 * payload.
 */
package com.platform.carbon.http.api;

import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StepCountApi {
    /**
     * 上传步数
     */
    @POST("https://api.app-backend.example/community/step/latest")
    Observable<ApiResponse<Object>> uploadStepCount(@Body RequestBody requestBody);

    /**
     * 校验步数
     */
    @POST("https://api.app-backend.example/community/checkStep")
    Observable<ApiResponse<Object>> checkStepState(@Body RequestBody requestBody);
}
