/*
 * Wraps the EnergyTaskApi endpoints for tasks, activities, blind boxes, the bear activity, medals,
 * teams and ads, and turns each call into a LiveData a caller can observe. Every public method
 * builds a parameter map and turns it into a request body with a BaseRepository helper. It then
 * runs the call through ApiResponseTransformer and the io2main mapping and posts either the reply
 * or getErrorResponse(t) into its LiveData. Four endpoints reuse one LiveData and one Disposable
 * field each, and cancel the previous request before starting another. The rest create a new
 * LiveData per call, and release() disposes every subscription through one CompositeDisposable.
 */
package com.platform.carbon.module.task.logic;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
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
import com.platform.carbon.http.api.EnergyTaskApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

/**
 * Extends BaseRepository, which supplies generateApi, the two request-body helpers,
 * checkAndDispose, getErrorResponse and the release hook overridden at the end of the class.
 */
public class TaskRepository extends BaseRepository {
    public final static String TAG = "TaskRepository";

    private EnergyTaskApi taskApi;
    /**
     * Receives every subscription any method starts, including ones later cancelled one by one, so
     * release() can stop all outstanding requests in a single call; once disposed, RxJava disposes
     * anything added to it at once.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * These four handles track the newest request of each endpoint that shares a LiveData field:
     * the method passes the old handle to checkAndDispose before subscribing and stores the new
     * one after, so only the latest request of that kind is meant to post a result.
     */
    private Disposable walkDisposable;
    private Disposable authorizeDisposable;
    private Disposable participateTaskDisposable;
    private Disposable ownTaskDisposable;

    /**
     * Created once and returned by every participateTask call, so an observer attached after the
     * first call also receives later results; the three fields below follow the same pattern for
     * their own endpoints.
     */
    private MutableLiveData<ApiResponse<Object>> participateTaskLiveData; //领取任务

    private MutableLiveData<ApiResponse<EnergyTaskOwnPageBean>> ownTaskLiveData;

    private MutableLiveData<ApiResponse<WalkBean>> walkData; //今日数据

    private MutableLiveData<ApiResponse<AuthorizeBean>> authorizeData;//授权

    /**
     * The four shared LiveData must exist before any request method runs, because those methods
     * call setValue on the fields directly without a null check.
     */
    public TaskRepository(){
        participateTaskLiveData = new MutableLiveData<>();
        ownTaskLiveData = new MutableLiveData<>();
        walkData = new MutableLiveData<>();
        authorizeData = new MutableLiveData<>();
        // The service is built once per repository and shared by every method below.
        taskApi = generateApi(EnergyTaskApi.class);
    }

    /**
     * 参与任务
     */
    public LiveData<ApiResponse<Object>> participateTask(String taskId){
        Disposable disposable;
        HashMap<String,Object> map = new HashMap<>();
        map.put("taskId",taskId);
        // Cancels a participate request still in flight, so a slow earlier reply cannot overwrite
        // the newer result in the shared LiveData.
        checkAndDispose(participateTaskDisposable);
        // Uses getJsonRequestBody while several other endpoints use getJsonObRequestBody; keep the
        // helper each endpoint already uses when editing, since the API method signature expects
        // that body.
        disposable = taskApi.participateTask(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    // MutableLiveData.setValue only works on the main thread, so every callback in
                    // this class relies on the io2main composition above delivering results there;
                    // removing that step would make these setValue calls throw.
                    participateTaskLiveData.setValue(s);
                }, t -> {
                    // A failure becomes an ApiResponse through getErrorResponse and goes to the
                    // same LiveData, so an observer gets exactly one value per request and checks
                    // the response instead of handling a separate error path.
                    ApiResponse<Object> errorResponse = getErrorResponse(t);
                    participateTaskLiveData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        // Stored only after subscribe has returned, so the next participateTask call hands this
        // request to checkAndDispose.
        participateTaskDisposable = disposable;
        return participateTaskLiveData;
    }

    /**
     * 获取公益任务列表
     */
    public LiveData<ApiResponse<EnergyTaskPublicPageBean>> getPublicTaskList(String type, String cityCode, String beginning){
        // A new LiveData per call, so two overlapping requests, for example for two cities, each
        // deliver to their own observer and never replace each other.
        MutableLiveData<ApiResponse<EnergyTaskPublicPageBean>> getPublicTaskData= new MutableLiveData<>();
        HashMap<String,Object> map = new HashMap<>();
        map.put("cityCode",cityCode);//城市代码 全部公益地区为all
        map.put("type",type);//类型 user用户、 my我的、 all所有
        // beginning must be non-null; an empty string leaves the key out, so
        // getPublicTaskList("all", "all", "") sends only cityCode and type.
        if(beginning.length()>0) map.put("beginning",beginning);//开始时间
        Disposable disposable;
        // The argument is always null here, so no earlier request is handed over for cancelling
        // and overlapping calls all run to completion; the same line recurs in every method that
        // builds its own LiveData.
        checkAndDispose(disposable = null);
        disposable = taskApi.getPublicTaskList(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    getPublicTaskData.setValue(s);
                }, t -> {
                    ApiResponse<EnergyTaskPublicPageBean> errorResponse = getErrorResponse(t);
                    getPublicTaskData.setValue(errorResponse);
                });
        // Kept only in the composite, with no field pointing at it, so this request can be stopped
        // only by release().
        compositeDisposable.add(disposable);
        return getPublicTaskData;
    }

    /**
     * 获取精选列表
     */
    public LiveData<ApiResponse<List<ExploreBean>>> getExplore(String cityCode){
        MutableLiveData<ApiResponse<List<ExploreBean>>> getExploreData= new MutableLiveData<>();
        HashMap<String,Object> map = new HashMap<>();
        // cityCode must be non-null; its value goes under the key locationType, and an empty
        // string sends an empty map.
        if(cityCode.length()>0) map.put("locationType",cityCode);
        Disposable disposable;
        checkAndDispose(disposable = null);
        disposable = taskApi.getExploreList(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    getExploreData.setValue(s);
                }, t -> {
                    ApiResponse<List<ExploreBean>> errorResponse = getErrorResponse(t);
                    getExploreData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return getExploreData;
    }

    /**
     * 获取今日任务
     */
    public LiveData<ApiResponse<TodayTaskBean>> getTodayTask(){
        MutableLiveData<ApiResponse<TodayTaskBean>> getTodayTaskData= new MutableLiveData<>();

        Disposable disposable;
        checkAndDispose(disposable = null);
        // No body or parameter is sent; the server decides which tasks count as today's.
        disposable = taskApi.getTodayTask()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    getTodayTaskData.setValue(s);
                }, t -> {
                    ApiResponse<TodayTaskBean> errorResponse = getErrorResponse(t);
                    getTodayTaskData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return getTodayTaskData;
    }

    /**
     * 获取活动列表
     */
    public LiveData<ApiResponse<List<ActiviBean>>> getActivList(String type,String beginning){
        MutableLiveData<ApiResponse<List<ActiviBean>>> getActivListData= new MutableLiveData<>();
        HashMap<String,Object> map = new HashMap<>();
        map.put("actLocation",type);
        // type must be non-null; beginning is added only when type is exactly "act",
        // case-sensitive, and then even if empty; for any other type beginning is ignored.
        if(type.equals("act")){
            map.put("beginning",beginning);
        }

        Disposable disposable;
        checkAndDispose(disposable = null);
        disposable = taskApi.getActiviList(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    getActivListData.setValue(s);
                }, t -> {
                    ApiResponse<List<ActiviBean>> errorResponse = getErrorResponse(t);
                    getActivListData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return getActivListData;
    }

    /**
     * 绑卡
     */
    public LiveData<ApiResponse<String>> bindCard(String carNo){
        MutableLiveData<ApiResponse<String>> bindCard= new MutableLiveData<>();
        HashMap<String,Object> map = new HashMap<>();
        // The card number goes under the key cardNo.
        map.put("cardNo",carNo);

        Disposable disposable;
        checkAndDispose(disposable = null);
        disposable = taskApi.bindQCard(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    bindCard.setValue(s);
                }, t -> {
                    ApiResponse<String> errorResponse = getErrorResponse(t);
                    bindCard.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return bindCard;
    }

    /**
     * 解绑
     */
    public LiveData<ApiResponse<String>> unBindCard(String carNo){
        MutableLiveData<ApiResponse<String>> unBindCard= new MutableLiveData<>();
        HashMap<String,Object> map = new HashMap<>();

        Disposable disposable;
        checkAndDispose(disposable = null);
        disposable = taskApi.unBindQCard(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    unBindCard.setValue(s);
                }, t -> {
                    ApiResponse<String> errorResponse = getErrorResponse(t);
                    unBindCard.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return unBindCard;
    }


    /**
     * 获取低碳任务列表
     */
    public LiveData<ApiResponse<CarbonFootBean>> getCarbonList(String carNo){
        MutableLiveData<ApiResponse<CarbonFootBean>> getCarbonData= new MutableLiveData<>();
        HashMap<String,Object> map = new HashMap<>();
        // The argument is sent under the key cityCode, the same key getPublicTaskList uses.
        map.put("cityCode",carNo);
        Disposable disposable;
        checkAndDispose(disposable = null);
        disposable = taskApi.getCarbonTaskList(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    getCarbonData.setValue(s);
                }, t -> {
                    ApiResponse<CarbonFootBean> errorResponse = getErrorResponse(t);
                    getCarbonData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return getCarbonData;
    }

    /**
     * 个人中心 我的任务列表
     */
    public LiveData<ApiResponse<EnergyTaskOwnPageBean>> getMyTaskList(String status, int currentPage) {
        HashMap<String,Object> map = new HashMap<>();
        // status is passed through unchanged; this method does no checking of its value.
        map.put("status",status);
        map.put("page",currentPage);
        Disposable d;
        // Assigns the stored handle to d and passes it in, so a quick switch between statuses
        // cancels the older list request and the shared LiveData ends on the list for the last
        // status asked for.
        checkAndDispose(d = ownTaskDisposable);
        d = taskApi.getMyTaskList(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    ownTaskLiveData.setValue(s);
                }, t -> {
                    ApiResponse<EnergyTaskOwnPageBean> errorResponse = getErrorResponse(t);
                    ownTaskLiveData.setValue(errorResponse);
                });
        compositeDisposable.add(d);
        // Kept so the next getMyTaskList call can cancel this request.
        ownTaskDisposable = d;
        return ownTaskLiveData;
    }

    /**
     * 我的页面 授权获取
     */
    public LiveData<ApiResponse<AuthorizeBean>> authorize() {
        Disposable d;
        // Cancels the previous authorize request first, like the other shared-field methods.
        checkAndDispose(d = authorizeDisposable);
        HashMap<String,Object> map = new HashMap<>();
        // The same fixed taskId literal is sent on every call; callers cannot pick a different
        // task here.
        map.put("taskId","STEP001_htx");
        d = taskApi.authorizeBean(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    authorizeData.setValue(s);
                }, t -> {
                    ApiResponse<AuthorizeBean> errorResponse = getErrorResponse(t);
                    authorizeData.setValue(errorResponse);
                });
        compositeDisposable.add(d);
        authorizeDisposable = d;
        return authorizeData;
    }

    /**
     * 每天签到获取能量
     */
    public LiveData<ApiResponse<WalkBean>> getWalk() {
        Disposable d;
        checkAndDispose(d = walkDisposable);
        // getMyWalk receives a fixed literal rather than a request body, so every call asks for
        // the same id and repeated calls only refresh walkData.
        d = taskApi.getMyWalk("STEP001")
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    walkData.setValue(s);
                }, t -> {
                    ApiResponse<WalkBean> errorResponse = getErrorResponse(t);
                    walkData.setValue(errorResponse);
                });
        compositeDisposable.add(d);
        walkDisposable = d;
        return walkData;
    }

    /**
     * nft仓库 查看盲盒
     */
    public LiveData<ApiResponse<MySteryInfoBean>> getMySteryInfo() {
        MutableLiveData<ApiResponse<MySteryInfoBean>> mySteryData= new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose(disposable = null);
        // No parameters; each call returns its own LiveData, separate from refreshMySteryInfo's,
        // even though both carry a MySteryInfoBean.
        disposable = taskApi.getMySteryInfo()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    mySteryData.setValue(s);
                }, t -> {
                    ApiResponse<MySteryInfoBean> errorResponse = getErrorResponse(t);
                    mySteryData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return mySteryData;
    }


    /**
     * nft仓库 刷新盲盒
     */
    public LiveData<ApiResponse<MySteryInfoBean>> refreshMySteryInfo() {
        MutableLiveData<ApiResponse<MySteryInfoBean>> refreshMySteryData= new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose(disposable = null);
        // getJsonRequestBody is called with no map here, giving a body without caller-supplied
        // fields.
        disposable = taskApi.refreshStery(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    refreshMySteryData.setValue(s);
                }, t -> {
                    ApiResponse<MySteryInfoBean> errorResponse = getErrorResponse(t);
                    refreshMySteryData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return refreshMySteryData;
    }

    /**
     * nft仓库 抽中即得
     */
    public LiveData<ApiResponse<SteryLotteryBean>> getSteryLottery() {
        MutableLiveData<ApiResponse<SteryLotteryBean>> steryLotteryData= new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose(disposable = null);
        // Repeated calls are not merged: each one issues its own request and returns its own
        // LiveData, so a caller that calls twice gets two replies.
        disposable = taskApi.steryLottery(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    steryLotteryData.setValue(s);
                }, t -> {
                    ApiResponse<SteryLotteryBean> errorResponse = getErrorResponse(t);
                    steryLotteryData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return steryLotteryData;
    }

    /**
     * nft仓库 购买/背包/拆盲盒
     */
    public LiveData<ApiResponse<Object>> getSteryOperate(String operateType) {
        MutableLiveData<ApiResponse<Object>> steryOperateData= new MutableLiveData<>();
        HashMap<String,Object> map = new HashMap<>();
        // operateType is passed through unchanged; the one endpoint serves every operation, and
        // this method does no checking of the value.
        map.put("operateType",operateType);
        Disposable disposable;
        checkAndDispose(disposable = null);
        disposable = taskApi.steryOperate(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    steryOperateData.setValue(s);
                }, t -> {
                    ApiResponse<Object> errorResponse = getErrorResponse(t);
                    steryOperateData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return steryOperateData;
    }

    /**
     * 虚拟熊道具列表
     */
    public LiveData<ApiResponse<List<BearPropListBean>>> getBearPropList() {
        MutableLiveData<ApiResponse<List<BearPropListBean>>> bearPropListData= new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose(disposable = null);
        // No body or parameters; the list comes back as a List inside the ApiResponse.
        disposable = taskApi.bearPropList()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    bearPropListData.setValue(s);
                }, t -> {
                    ApiResponse<List<BearPropListBean>> errorResponse = getErrorResponse(t);
                    bearPropListData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return bearPropListData;
    }

    /**
     * 虚拟熊道具使用
     */
    public LiveData<ApiResponse<Object>> getBearSubmit(List<Integer> bearPropId) {
        MutableLiveData<ApiResponse<Object>> bearSubmitData= new MutableLiveData<>();

        StringBuilder bearPropIds = new StringBuilder();
        // bearPropId must not be null; each id is appended followed by a comma, and a null element
        // becomes the text null.
        for (Integer id : bearPropId){
            bearPropIds.append(id);
            bearPropIds.append(",");
        }
        // 去掉末尾多余的逗号
        if (bearPropIds.length() > 0) {
            bearPropIds.setLength(bearPropIds.length() - 1);
        }
        HashMap<String,Object> map = new HashMap<>();
        // The ids go to the server as one comma-separated string value, not as a JSON array.
        map.put("bearPropIds",bearPropIds.toString());
        Disposable disposable;
        checkAndDispose(disposable = null);
        disposable = taskApi.bearSubmit(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    bearSubmitData.setValue(s);
                }, t -> {
                    ApiResponse<Object> errorResponse = getErrorResponse(t);
                    bearSubmitData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return bearSubmitData;
    }

    /**
     * 随机领取盲盒
     */
    public LiveData<ApiResponse<List<BearGetBean>>> bearGet() {

        MutableLiveData<ApiResponse<List<BearGetBean>>> bearGetData= new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose(disposable = null);
        // No body or parameters; the reply is a list of BearGetBean.
        disposable = taskApi.bearGet()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    bearGetData.setValue(s);
                }, t -> {
                    ApiResponse<List<BearGetBean>> errorResponse = getErrorResponse(t);
                    bearGetData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return bearGetData;
    }

    /**
     * 点击标签领取格言碎片
     */
    public LiveData<ApiResponse<List<SayingGetBean>>> getSayingGet() {

        MutableLiveData<ApiResponse<List<SayingGetBean>>> getSayingGetData= new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose(disposable = null);
        // No body or parameters; each call issues a fresh request with its own LiveData.
        disposable = taskApi.sayingGet()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    getSayingGetData.setValue(s);
                }, t -> {
                    ApiResponse<List<SayingGetBean>> errorResponse = getErrorResponse(t);
                    getSayingGetData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return getSayingGetData;
    }

    /**
     * 虚拟熊主活动内容
     */
    public LiveData<ApiResponse<BearActivityBean>> getBearActivity() {

        MutableLiveData<ApiResponse<BearActivityBean>> getBearActivityData= new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose(disposable = null);
        // No body or parameters; the result is a single BearActivityBean.
        disposable = taskApi.bearActivity()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    getBearActivityData.setValue(s);
                }, t -> {
                    ApiResponse<BearActivityBean> errorResponse = getErrorResponse(t);
                    getBearActivityData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return getBearActivityData;
    }

    /**
     * 查询是否开启盲盒
     */
    public LiveData<ApiResponse<Boolean>> getBlindStatus() {

        MutableLiveData<ApiResponse<Boolean>> getBlindStatusData= new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose(disposable = null);
        // No body or parameters; the payload inside the ApiResponse is a Boolean.
        disposable = taskApi.getBlindStatus()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    getBlindStatusData.setValue(s);
                }, t -> {
                    ApiResponse<Boolean> errorResponse = getErrorResponse(t);
                    getBlindStatusData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return getBlindStatusData;
    }

    /**
     * 阅读内容
     */
    public LiveData<ApiResponse<Object>> getBearRead(String propId) {

        MutableLiveData<ApiResponse<Object>> getBearReadData= new MutableLiveData<>();
        HashMap<String,Object> map = new HashMap<>();
        // The prop id goes under the key propId.
        map.put("propId",propId);
        Disposable disposable;
        checkAndDispose(disposable = null);
        disposable = taskApi.bearRead(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    getBearReadData.setValue(s);
                }, t -> {
                    ApiResponse<Object> errorResponse = getErrorResponse(t);
                    getBearReadData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return getBearReadData;
    }

    /**
     * T3绑定
     */
    public LiveData<ApiResponse<Boolean>> t3Bind() {

        MutableLiveData<ApiResponse<Boolean>> t3BindData= new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose(disposable = null);
        // Sends a body built from no fields and reads back a Boolean payload.
        disposable = taskApi.t3Bind(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    t3BindData.setValue(s);
                }, t -> {
                    ApiResponse<Boolean> errorResponse = getErrorResponse(t);
                    t3BindData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return t3BindData;
    }

    /**
     * 成就 - 获取盲盒弹框
     */
    public LiveData<ApiResponse<MedalDetailBean>> getMedal(){
        MutableLiveData<ApiResponse<MedalDetailBean>> getMedalData= new MutableLiveData<>();

        Disposable disposable;
        checkAndDispose(disposable = null);
        // Calls the medalIsUpdate endpoint; its reply is read as a MedalDetailBean, the same type
        // getMedalDetail returns.
        disposable = taskApi.medalIsUpdate()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    getMedalData.setValue(s);
                }, t -> {
                    ApiResponse<MedalDetailBean> errorResponse = getErrorResponse(t);
                    getMedalData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return getMedalData;
    }

    /**
     * 成就 -  领取按钮、已飞走按钮
     */
    public LiveData<ApiResponse<String>> updateMedal(String medalId,int status){
        MutableLiveData<ApiResponse<String>> updateMedalData= new MutableLiveData<>();
        HashMap<String,Object> map = new HashMap<>();
        map.put("medalId",medalId);
        // status is boxed to an Integer and sent under the key wereStatus; medalId goes as given.
        map.put("wereStatus",status);
        Disposable disposable;
        checkAndDispose(disposable = null);
        disposable = taskApi.medalUpdate(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    updateMedalData.setValue(s);
                }, t -> {
                    ApiResponse<String> errorResponse = getErrorResponse(t);
                    updateMedalData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return updateMedalData;
    }

    /**
     * 成就 - 获取勋章详情参数
     * 获取安全能量、环境能量、互助能量详情 + 是否删除 new 标签
     */
    public LiveData<ApiResponse<MedalDetailBean>> getMedalDetail(String type,int deleteNewTag){
        MutableLiveData<ApiResponse<MedalDetailBean>> getMedalDetailData= new MutableLiveData<>();
        HashMap<String,Object> map = new HashMap<>();
        // The type argument is sent under the key medalId, not under a type key.
        map.put("medalId",type);
        map.put("deleteNewTag",deleteNewTag);//是否删除new覆盖
        Disposable disposable;
        checkAndDispose(disposable = null);
        disposable = taskApi.getMedalDetail(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    getMedalDetailData.setValue(s);
                }, t -> {
                    ApiResponse<MedalDetailBean> errorResponse = getErrorResponse(t);
                    getMedalDetailData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return getMedalDetailData;
    }

    /**
     * 成就 - 获取弹框
     */
    public LiveData<ApiResponse<List<MedalBean>>> getMedalList(String medalId){
        MutableLiveData<ApiResponse<List<MedalBean>>> getMedalListData= new MutableLiveData<>();
        HashMap<String,Object> map = new HashMap<>();
        // The medalId argument is sent under the key medalType.
        map.put("medalType",medalId);
        Disposable disposable;
        checkAndDispose(disposable = null);
        disposable = taskApi.getMedalList(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    getMedalListData.setValue(s);
                }, t -> {
                    ApiResponse<List<MedalBean>> errorResponse = getErrorResponse(t);
                    getMedalListData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return getMedalListData;
    }

    /**
     * 团队
     */
    public LiveData<ApiResponse<UserTeamBean>> infoUserTeam(){
        MutableLiveData<ApiResponse<UserTeamBean>> infoUserTeamData= new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose(disposable = null);
        // Sends a body with no caller-supplied fields; the result is the UserTeamBean for the
        // current session.
        disposable = taskApi.infoUserTeam(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    infoUserTeamData.setValue(s);
                }, t -> {
                    ApiResponse<UserTeamBean> errorResponse = getErrorResponse(t);
                    infoUserTeamData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return infoUserTeamData;
    }

    /**
     * 组队搜索解锁
     */
    public LiveData<ApiResponse<List<FreeTeamBean>>> teamSearch(String content, int pageType){
        MutableLiveData<ApiResponse<List<FreeTeamBean>>> teamSearchData= new MutableLiveData<>();
        HashMap<String,Object> map = new HashMap<>();
        // content goes as teamName and pageType as page; both keys are always sent, so an empty
        // content still sends teamName with an empty value.
        map.put("teamName",content);
        map.put("page",pageType);
        Disposable disposable;
        checkAndDispose(disposable = null);
        disposable = taskApi.teamSearch(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    teamSearchData.setValue(s);
                }, t -> {
                    ApiResponse<List<FreeTeamBean>> errorResponse = getErrorResponse(t);
                    teamSearchData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return teamSearchData;
    }

    /**
     * 团队 - 加入团队
     */
    public LiveData<ApiResponse<String>> teamJoin(long teamId){
        MutableLiveData<ApiResponse<String>> teamJoinData= new MutableLiveData<>();
        HashMap<String,Object> map = new HashMap<>();
        // teamId is boxed to a Long in the map and sent under the key teamId.
        map.put("teamId",teamId);
        Disposable disposable;
        checkAndDispose(disposable = null);
        disposable = taskApi.teamCardJoin(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    teamJoinData.setValue(s);
                }, t -> {
                    ApiResponse<String> errorResponse = getErrorResponse(t);
                    teamJoinData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return teamJoinData;
    }

    /**
     * 团队详情页
     */
    public LiveData<ApiResponse<TeamCardBean>> teamCard(long teamId){
        MutableLiveData<ApiResponse<TeamCardBean>> teamCardData= new MutableLiveData<>();
        HashMap<String,Object> map = new HashMap<>();
        // The team id goes under the plain key id here, while teamJoin sends it as teamId.
        map.put("id",teamId);
        Disposable disposable;
        checkAndDispose(disposable = null);
        disposable = taskApi.teamCardInfo(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    teamCardData.setValue(s);
                }, t -> {
                    ApiResponse<TeamCardBean> errorResponse = getErrorResponse(t);
                    teamCardData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return teamCardData;
    }

    /**
     * 熊猫广告
     */
    public LiveData<ApiResponse<List<PandaAdBean>>> getPandaAd(){
        // This literal is passed straight to getPandaAd; every call sends the same value.
        String sql = "advertising";
        MutableLiveData<ApiResponse<List<PandaAdBean>>> getPandaAdData= new MutableLiveData<>();

        Disposable disposable;
        checkAndDispose(disposable = null);
        disposable = taskApi.getPandaAd(sql)
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> {
                    getPandaAdData.setValue(s);
                }, t -> {
                    ApiResponse<List<PandaAdBean>> errorResponse = getErrorResponse(t);
                    getPandaAdData.setValue(errorResponse);
                });
        compositeDisposable.add(disposable);
        return getPandaAdData;
    }

    @Override
    public void release() {
        // Stops every subscription from every method, including the four shared-field ones; the
        // shared LiveData keep their last value, and a request started after this is disposed as
        // soon as it is added to the composite, so its LiveData gets no reply.
        compositeDisposable.dispose();
    }
}
