package com.platform.carbon.http.api;

import com.platform.carbon.bean.CarbonAssetBean;
import com.platform.carbon.bean.UserAuthBean;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Service for user authorisations, carbon assets, identity and profile edits. Every method posts a
 * caller-built RequestBody.
 */
public interface UserExtraInfoApi {
    //查询用户认证列表信息
    @POST("https://api.app-backend.example/user/queryAuthList")
    Observable<ApiResponse<UserAuthBean>> userAuthList(@Body RequestBody requestBody);
    //查询用户碳资产图表信息
    @POST("https://api.app-backend.example/myCarbonAssets/myData")
    Observable<ApiResponse<CarbonAssetBean>> getUserCarbonAssetInfo(@Body RequestBody requestBody);

    //查询用户身份
    @POST("https://api.app-backend.example/identity/getIdentity")
    Observable<ApiResponse<Object>> getIdentity(@Body RequestBody requestBody);


    //修改用户信息
    @POST("https://api.app-backend.example/user/updateInfo")
    Observable<ApiResponse<Object>> modifyUserInfo(@Body RequestBody requestBody);

    /**
     * Posts to the unbind path and parses the reply as an untyped Object.
     */
    @POST("https://api.app-backend.example/thirdLogin/unbind")
    Observable<ApiResponse<Object>> unBindOther(@Body RequestBody requestBody);


    /**
     * Posts to the same path as EnergyTaskApi.unBindQCard but parses the reply as Object instead
     * of String.
     */
    @POST("https://api.app-backend.example/qinDaoTong/qinDaoTongCancelAuth")
    Observable<ApiResponse<Object>> unBindQinDaoTong(@Body RequestBody requestBody);


    /**
     * Posts to the cancel-T3 path; the pairing call is EnergyTaskApi.t3Bind.
     */
    @POST("https://api.app-backend.example/user/cancelT3Auth")
    Observable<ApiResponse<Object>> unBindT3(@Body RequestBody requestBody);
}
