/*
 * Declares the calls behind the task and activity pages: public, own and carbon tasks, steps and
 * step authorisation, and the bear activity. It also covers mystery boxes, bindQCard and
 * unBindQCard, medals, the explore list, today's task, free teams and dictionary entries. POST
 * calls carry a caller-built RequestBody, and GET calls send only their @Query values, leaving any
 * null value out of the URL. Every call returns a cold Observable of ApiResponse, so a request
 * goes out on each subscription. Some endpoints also appear elsewhere: queryAct in LoginApi, and
 * qinDaoTongCancelAuth and dictionary/getByCode in UserExtraInfoApi.
 */
package com.platform.carbon.http.api;

import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.bean.AuthorizeBean;
import com.platform.carbon.bean.BearActivityBean;
import com.platform.carbon.bean.BearGetBean;
import com.platform.carbon.bean.BearPropListBean;
import com.platform.carbon.bean.CarbonFootBean;
import com.platform.carbon.bean.EnergyTaskOwnPageBean;
import com.platform.carbon.bean.EnergyTaskPublicPageBean;
import com.platform.carbon.bean.ExploreBean;
import com.platform.carbon.bean.FreeTeamBean;
import com.platform.carbon.bean.MedalBean;
import com.platform.carbon.bean.MedalDetailBean;
import com.platform.carbon.bean.MySteryInfoBean;
import com.platform.carbon.bean.PandaAdBean;
import com.platform.carbon.bean.SayingGetBean;
import com.platform.carbon.bean.SteryLotteryBean;
import com.platform.carbon.bean.TeamCardBean;
import com.platform.carbon.bean.TodayTaskBean;
import com.platform.carbon.bean.UserTeamBean;
import com.platform.carbon.bean.WalkBean;
import com.platform.carbon.http.annotation.TimeoutAnnotation;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The timeout value 5 sits on the interface, so one value covers every call here, from task lists
 * to the mystery-box lottery and medal calls. That value is larger than the 2 set on AppStartApi.
 * getPandaAd and UserExtraInfoApi.getDic use the same dictionary/getByCode URL but declare
 * different payload types: List<PandaAdBean> here and VipDicBean there. A caller must therefore
 * use the method whose type matches the shape returned for the code it passes.
 */
@TimeoutAnnotation(timeout = 5)
public interface EnergyTaskApi {
    /**
     * 公益任务
     */
    @POST("https://api.app-backend.example/community/publicTask")
    Observable<ApiResponse<EnergyTaskPublicPageBean>> getPublicTaskList(@Body RequestBody requestBody);

    /**
     * 我的任务
     */
    @POST("https://api.app-backend.example/community/myTask")
    Observable<ApiResponse<EnergyTaskOwnPageBean>> getMyTaskList(@Body RequestBody requestBody);


    /**
     * 更新任务参与状态
     */
    @POST("https://api.app-backend.example/community/participate")
    Observable<ApiResponse<Object>> participateTask(@Body RequestBody requestBody);

    /**
     * 获取步数数据
     */
    @GET("https://api.app-backend.example/community/step/ownerStepInfoForApp")
    Observable<ApiResponse<WalkBean>> getMyWalk(@Query("taskId")String taskId);

    //判断步数获取是否有权限
    @POST("https://api.app-backend.example/community/step/isAuthorize")
    Observable<ApiResponse<AuthorizeBean>> authorizeBean(@Body RequestBody requestBody);


    //获取活动入口
    @GET("https://api.app-backend.example/bear/activityEntrance/get")
    Observable<ApiResponse<BearActivityBean>> bearActivity();


    //设置已读数据
    @POST("https://api.app-backend.example/bear/activityEntrance/read")
    Observable<ApiResponse<Object>> bearRead(@Body RequestBody requestBody);


    //获取语录
    @GET("https://api.app-backend.example/bear/sayings/get")
    Observable<ApiResponse<List<SayingGetBean>>> sayingGet();


    //获取详情
    @GET("https://api.app-backend.example/bear/detail")
    Observable<ApiResponse<List<BearGetBean>>> bearGet();


    //获取道具列表
    @GET("https://api.app-backend.example/bear/propList")
    Observable<ApiResponse<List<BearPropListBean>>> bearPropList();


    //提交数据
    @POST("https://api.app-backend.example/bear/submit")
    Observable<ApiResponse<Object>> bearSubmit(@Body RequestBody requestBody);


    //判断盲盒数据是否存在
    @GET("https://api.app-backend.example/mystery/actInfo/box")
    Observable<ApiResponse<Boolean>> getBlindStatus();


    //提交操作
    @POST("https://api.app-backend.example/mystery/operate")
    Observable<ApiResponse<Object>> steryOperate(@Body RequestBody requestBody);


    //抽盲盒
    @POST("https://api.app-backend.example/mystery/lottery")
    Observable<ApiResponse<SteryLotteryBean>> steryLottery(@Body RequestBody requestBody);

    //刷新
    @POST("https://api.app-backend.example/mystery/refresh")
    Observable<ApiResponse<MySteryInfoBean>> refreshStery(@Body RequestBody requestBody);

    //查询用户信息
    @GET("https://api.app-backend.example/mystery/info")
    Observable<ApiResponse<MySteryInfoBean>> getMySteryInfo();


    //bindQCard
    @POST("https://api.app-backend.example/qinDaoTong/qinDaoTongAuth")
    Observable<ApiResponse<String>> bindQCard(@Body RequestBody requestBody);


    //unbindQCard
    @POST("https://api.app-backend.example/qinDaoTong/qinDaoTongCancelAuth")
    Observable<ApiResponse<String>> unBindQCard(@Body RequestBody requestBody);


    //查询活动列表
    @POST("https://api.app-backend.example/community/queryAct")
    Observable<ApiResponse<List<ActiviBean>>> getActiviList(@Body RequestBody requestBody);


    /**
     * Posts the caller-built body to community/carbonTask and wraps the reply as CarbonFootBean,
     * whereas the public and own task calls above use page beans. Like the other POSTs here,
     * building the Observable sends nothing. Subscribing twice sends two requests, so a caller
     * that retries or re-subscribes repeats the call each time. Network failures reach the
     * subscriber through onError, not inside an ApiResponse.
     */
    @POST("https://api.app-backend.example/community/carbonTask")
    Observable<ApiResponse<CarbonFootBean>> getCarbonTaskList(@Body RequestBody requestBody);


    //获取勋章列表
    @POST("https://api.app-backend.example/medal/list/get")
    Observable<ApiResponse<List<MedalBean>>> getMedalList(@Body RequestBody requestBody);

    //获取勋章详情
    @POST("https://api.app-backend.example/medal/detail/get")
    Observable<ApiResponse<MedalDetailBean>> getMedalDetail(@Body RequestBody requestBody);

    //查询当前用户所绑定的狗牌信息
    @GET("https://api.app-backend.example/medal/wearMedal/get")
    Observable<ApiResponse<MedalDetailBean>> medalIsUpdate();


    //编辑狗牌
    @POST("https://api.app-backend.example/medal/wearStatus/update")
    Observable<ApiResponse<String>> medalUpdate(@Body RequestBody requestBody);


    //绑定T3授权
    @POST("https://api.app-backend.example/user/addT3Auth")
    Observable<ApiResponse<Boolean>> t3Bind(@Body RequestBody requestBody);

    //精选（探索）列表
    @POST("https://api.app-backend.example/community/explore")
    Observable<ApiResponse<List<ExploreBean>>> getExploreList(@Body RequestBody requestBody);

    //今日任务
    @GET("https://api.app-backend.example/community/todayTask")
    Observable<ApiResponse<TodayTaskBean>> getTodayTask();

    //我的组队信息
    @POST("https://api.app-backend.example/freeTeam/userTeam")
    Observable<ApiResponse<UserTeamBean>> infoUserTeam(@Body RequestBody requestBody);

    //搜索队伍
    @POST("https://api.app-backend.example/freeTeam/search")
    Observable<ApiResponse<List<FreeTeamBean>>> teamSearch(@Body RequestBody requestBody);

    //加入队伍
    @POST("https://api.app-backend.example/freeTeam/join")
    Observable<ApiResponse<String>> teamCardJoin(@Body RequestBody requestBody);

    //队伍名片
    @POST("https://api.app-backend.example/freeTeam/cardInfo")
    Observable<ApiResponse<TeamCardBean>> teamCardInfo(@Body RequestBody requestBody);

    //熊猫广告（字典）
    @GET("https://api.app-backend.example/dictionary/getByCode")
    Observable<ApiResponse<List<PandaAdBean>>> getPandaAd(@Query("code") String code);
}
