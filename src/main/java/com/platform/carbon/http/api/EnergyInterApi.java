package com.platform.carbon.http.api;

import com.platform.carbon.bean.EnergyCollectBean;
import com.platform.carbon.bean.EnergyInterBean;
import com.platform.carbon.bean.HomeTownBean;
import com.platform.carbon.bean.HomeTownTabBean;
import com.platform.carbon.bean.SkinBean;
import com.platform.carbon.bean.TeamSendBean;
import com.platform.carbon.bean.TownDetailBean;
import com.platform.carbon.bean.TownProgressBean;
import com.platform.carbon.bean.UserMissionBean;
import com.platform.carbon.bean.WeatherBean;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Service for the energy-ball interaction page, team invitations, user missions and the low-carbon
 * town. POST methods take a caller-built RequestBody; GET methods take no body.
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

    /**
     * 小镇--->是否已加入（已有小镇）
     */
    @GET("https://api.app-backend.example/town/isJoin")
    Observable<ApiResponse<Boolean>> townJoin();

    /**
     * 小镇--->新手引导（镇长办公室的建筑配置）
     */
    @GET("https://api.app-backend.example/town/guide")
    Observable<ApiResponse<HomeTownTabBean>> homeguide();

    /**
     * 小镇--->建造建筑
     */
    @POST("https://api.app-backend.example/town/build")
    Observable<ApiResponse<Object>> creatTown(@Body RequestBody requestBody);

    /**
     * 小镇--->实时天气
     */
    @GET("https://api.app-backend.example/town/weather")
    Observable<ApiResponse<WeatherBean>> getWeather(@Query("cityCode") String cityCode);

    /**
     * 小镇--->已建建筑
     */
    @GET("https://api.app-backend.example/town/buildings")
    Observable<ApiResponse<List<HomeTownBean>>> homeTownBuild();

    /**
     * 小镇--->可建建筑列表（按分类）
     */
    @POST("https://api.app-backend.example/town/buildList")
    Observable<ApiResponse<List<HomeTownTabBean>>> homeTownBuildList(@Body RequestBody requestBody);

    /**
     * 小镇--->新解锁建筑已读
     */
    @POST("https://api.app-backend.example/town/newBuild")
    Observable<ApiResponse<Object>> homeTownNewBuild(@Body RequestBody requestBody);

    /**
     * 小镇--->建造进度
     */
    @GET("https://api.app-backend.example/town/progress")
    Observable<ApiResponse<List<TownProgressBean>>> townProgress();

    /**
     * 小镇--->建筑详情
     */
    @POST("https://api.app-backend.example/town/buildingDetail")
    Observable<ApiResponse<TownDetailBean>> townDetail(@Body RequestBody requestBody);

    /**
     * 小镇--->修改小镇名称
     */
    @POST("https://api.app-backend.example/town/updateName")
    Observable<ApiResponse<Object>> townUpdate(@Body RequestBody requestBody);

    /**
     * 小镇--->建筑升级
     */
    @POST("https://api.app-backend.example/town/upgrade")
    Observable<ApiResponse<Object>> updateTown(@Body RequestBody requestBody);

    /**
     * 小镇--->皮肤列表
     */
    @GET("https://api.app-backend.example/town/skinList")
    Observable<ApiResponse<List<SkinBean>>> getSkin();

    /**
     * 小镇--->更换建筑皮肤
     */
    @POST("https://api.app-backend.example/town/updateSkin")
    Observable<ApiResponse<Object>> updateSkin(@Body RequestBody requestBody);
}
