/*
 * Declares the daily sign-in calls: sign, back-fill, sign-in info, the seven-day prize list, the
 * rules and the prize description. The POSTs take a caller-built body, while getDesc is a GET that
 * passes prizeId as a query.
 */
package com.platform.carbon.http.api;

import com.platform.carbon.bean.EnergyTaskRuleBean;
import com.platform.carbon.bean.SevenSignBean;
import com.platform.carbon.bean.SignInfoBean;
import com.platform.carbon.bean.SignResultBean;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * sign and signBefore both return SignResultBean, so a caller can handle a normal and a
 * back-filled sign-in reply the same way.
 */
public interface SignApi {
    //签到
    @POST("https://api.app-backend.example/signIn/sign")
    Observable<ApiResponse<SignResultBean>> sign(@Body RequestBody requestBody);

    //补签
    @POST("https://api.app-backend.example/signIn/replenish")
    Observable<ApiResponse<SignResultBean>> signBefore(@Body RequestBody requestBody);


    @POST("https://api.app-backend.example/signIn/getSignInInfo")
    Observable<ApiResponse<SignInfoBean>> getSignInfo(@Body RequestBody requestBody);


    @POST("https://api.app-backend.example/signIn/list/prize")
    Observable<ApiResponse<List<SevenSignBean>>> getSevenSign(@Body RequestBody requestBody);

    @POST("https://api.app-backend.example/signIn/rule")
    Observable<ApiResponse<EnergyTaskRuleBean>> getSignRule(@Body RequestBody requestBody);

    /**
     * 获取奖品描述信息
     */
    @GET("https://api.app-backend.example/urm/getPrizeDesc")
    Observable<ApiResponse<String>> getDesc(@Query("prizeId") String prizeId);
}
