/*
 * Declares seven POST calls: the personal and team leaderboards, two team searches, joining by
 * referral code, listing the user's teams and leaving a team. Every call takes a caller-built
 * RequestBody and returns a cold Observable. Nothing is sent until a subscriber attaches, and each
 * new subscription sends the request again.
 */
package com.platform.carbon.http.api;

import com.platform.carbon.bean.EnergyRankPageBean;
import com.platform.carbon.bean.JoinTeamBean;
import com.platform.carbon.bean.MyTeamBean;
import com.platform.carbon.bean.SearchTeamBean;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The two leaderboard calls share EnergyRankPageBean and the two search calls share
 * SearchTeamBean. Within each pair, the calls differ only in endpoint and in the body the caller
 * builds for it.
 */
public interface EnergyRankApi {

    //访问数据-》排行榜
    @POST("https://api.app-backend.example/user/getLeaderboard")
    Observable<ApiResponse<EnergyRankPageBean>> getEnergyRankData(@Body RequestBody requestBody);

    //访问数据-》组队排行榜
    @POST("https://api.app-backend.example/teamCtrl/getLeaderboard")
    Observable<ApiResponse<EnergyRankPageBean>> getEnergyRankCData(@Body RequestBody requestBody);


    //搜索组队
    @POST("https://api.app-backend.example/teamCtrl/searchGroup")
    Observable<ApiResponse<SearchTeamBean>> searchTeam(@Body RequestBody requestBody);


    //搜索组队
    @POST("https://api.app-backend.example/teamCtrl/searchGroupSecondary")
    Observable<ApiResponse<SearchTeamBean>> searchTeamIn(@Body RequestBody requestBody);


    //加入组队
    @POST("https://api.app-backend.example/teamCtrl/refCodeJoin")
    Observable<ApiResponse<JoinTeamBean>> joinTeamData(@Body RequestBody requestBody);


    //我的组队
    @POST("https://api.app-backend.example/teamCtrl/myTeam")
    Observable<ApiResponse<List<MyTeamBean>>> getMyTeamCData(@Body RequestBody requestBody);


    //退出组队
    @POST("https://api.app-backend.example/teamCtrl/leaveTeam")
    Observable<ApiResponse<Object>> leaveTeamCData(@Body RequestBody requestBody);
}
