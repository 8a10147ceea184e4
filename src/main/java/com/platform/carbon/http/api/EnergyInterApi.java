package com.platform.carbon.http.api;

import com.platform.carbon.bean.EnergyCollectBean;
import com.platform.carbon.bean.EnergyInterBean;
import com.platform.carbon.bean.TeamSendBean;
import com.platform.carbon.bean.UserMissionBean;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Service for the energy-ball interaction page, team invitations and user missions. Every method
 * posts a caller-built RequestBody.
 */
public interface EnergyInterApi {
    /**
     * 获取能量球互动页面额数据
     */
    @POST("https://api.app-backend.example/interact/data")
    Observable<ApiResponse<EnergyInterBean>> getEnergyInterData(@Body RequestBody requestBody);

    /**
     * 能量球互动-采集能量
     */
    @POST("https://api.app-backend.example/interact/collect")
    Observable<ApiResponse<EnergyCollectBean>> collectEnergy(@Body RequestBody requestBody);


    /**
     * 能量球互动-转换元气
     */
    @POST("https://api.app-backend.example/exchangeCarbon/exchange")
    Observable<ApiResponse<Object>> convertEnergy(@Body RequestBody requestBody);

    /**
     * 组队邀请--->检查邀请
     */
    @POST("https://api.app-backend.example/teamCtrl/checkInvitation")
    Observable<ApiResponse<List<TeamSendBean>>> teamSendData(@Body RequestBody requestBody);

    /**
     * 组队邀请--->设置邀请已读
     */
    @POST("https://api.app-backend.example/teamCtrl/readInvitation")
    Observable<ApiResponse<Object>> ReadSendData(@Body RequestBody requestBody);

    /**
     * 获取用户任务数据
     */
    @POST("https://api.app-backend.example/user/userMission")
    Observable<ApiResponse<UserMissionBean>> userMission(@Body RequestBody requestBody);
}
