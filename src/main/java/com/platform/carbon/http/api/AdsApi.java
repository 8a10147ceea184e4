/*
 * Declares the Retrofit call for the pop-up ad data. It is one POST with a caller-built body and
 * returns a cold Observable of ApiResponse<AdsPageBean>.
 */
package com.platform.carbon.http.api;

import com.platform.carbon.bean.AdsPageBean;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AdsApi {
    /**
     * 获取弹框广告数据
     */
    @POST("https://api.app-backend.example/ads/alert")
    Observable<ApiResponse<AdsPageBean>> getAdsData(@Body RequestBody requestBody);
}
