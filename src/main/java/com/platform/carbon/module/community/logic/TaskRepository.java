/*
 * Sends the community task requests through an EnergyTaskApi and hands each result back as
 * LiveData holding an ApiResponse. Each request method builds a parameter map where one is needed
 * and turns it into a request body. It then passes the call through ApiResponseTransformer and
 * RxScheduleMapper.io2main and subscribes with two handlers. The success handler posts the
 * response, and the error handler posts getErrorResponse(throwable), so observers get an
 * ApiResponse either way and never an exception. Four methods keep a long-lived LiveData and
 * Disposable in fields; the others create a fresh LiveData on each call. Every subscription is
 * added to one CompositeDisposable, which release disposes.
 */
package com.platform.carbon.module.community.logic;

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
import com.platform.carbon.bean.MedalBean;
import com.platform.carbon.bean.MedalDetailBean;
import com.platform.carbon.bean.MySteryInfoBean;
import com.platform.carbon.bean.SayingGetBean;
import com.platform.carbon.bean.SteryLotteryBean;
import com.platform.carbon.bean.WalkBean;
import com.platform.carbon.http.api.EnergyTaskApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests fall into two groups. participateTask, getMyTaskList, authorize and getWalk each own a
 * Disposable field and a LiveData field that are reused across calls. Every other method builds
 * its LiveData locally, so each call returns a distinct object.
 */
public class TaskRepository extends BaseRepository {
    public static final String TAG = "TaskRepository";
    /**
     * Holds the subscription of the latest participateTask call, so the next call can hand it to
     * checkAndDispose. ownTaskDisposable, authorizeDisposable and walkDisposable follow the same
     * pattern for their methods.
     */
    private Disposable participateTaskDisposable;
    private Disposable ownTaskDisposable;
    private Disposable authorizeDisposable;
    /**
     * Assigned once in the constructor by generateApi; every request method goes through this
     * instance.
     */
    private EnergyTaskApi taskApi;
    private Disposable walkDisposable;

    /**
     * These LiveData fields live as long as the repository, and each call of the matching method
     * writes into the same one. An observer attached after an earlier call therefore also sees
     * later results. A newly attached observer is given the last stored value straight away.
     */
    private MutableLiveData<ApiResponse<Object>> participateTaskLiveData = new MutableLiveData<>();
    private MutableLiveData<ApiResponse<EnergyTaskOwnPageBean>> ownTaskLiveData = new MutableLiveData<>();
    private MutableLiveData<ApiResponse<WalkBean>> walkData = new MutableLiveData<>();

    private MutableLiveData<ApiResponse<AuthorizeBean>> authorizeData = new MutableLiveData<>();

    public TaskRepository() {
        taskApi = generateApi(EnergyTaskApi.class);
    }

    /**
     * Java runs field initializers before the constructor body, so this is ready even though it is
     * declared after the constructor. Every request method adds to it, and release disposes it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Posts the taskId in a JSON body and always returns the shared participateTaskLiveData, so
     * repeated calls hand back the same object.
     */
    public LiveData<ApiResponse<Object>> participateTask(String taskId) {
        Map<String, String> params = new HashMap<>();
        params.put("taskId", taskId);

        // The previous subscription is passed on before the field is overwritten, because after
        // the reassignment it could no longer be reached from here. On the first call the field is
        // still null.
        checkAndDispose(participateTaskDisposable);
        participateTaskDisposable = taskApi.participateTask(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        bean -> {
                            participateTaskLiveData.setValue(bean);
                        },
                        throwable -> {
                            // getErrorResponse converts the failure into an ApiResponse of the
                            // same type, so the LiveData's type holds on both paths.
                            ApiResponse<Object> errorResponse = getErrorResponse(throwable);
                            participateTaskLiveData.setValue(errorResponse);
                        }
                );
        // Adding the subscription here ties its lifetime to release. A CompositeDisposable that
        // has already been disposed disposes anything added later at once, so calls made after
        // release never post a value.
        compositeDisposable.add(participateTaskDisposable);
        // Returned before the network call finishes; the value arrives later through setValue.
        return participateTaskLiveData;
    }

    /**
     * Builds the body from type and cityCode, plus beginning only when it is non-empty. For
     * example, type "03" with beginning "" sends just the two keys type and cityCode. beginning
     * must not be null, because length() is called on it.
     */
    public LiveData<ApiResponse<EnergyTaskPublicPageBean>> getPublicTaskList(String type, String cityCode, String beginning) {
        MutableLiveData<ApiResponse<EnergyTaskPublicPageBean>> data = new MutableLiveData<>();
        Disposable disposable;
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("cityCode", cityCode);
        if (beginning.length() > 0) {
            params.put("beginning", beginning);
        }
        // Only null is handed over here, so no earlier call of this method is passed for disposal.
        // Overlapping calls each keep their own LiveData and subscription until they finish or
        // release runs.
        checkAndDispose((Disposable) null);
        disposable = taskApi.getPublicTaskList(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * beginning is sent only when actLocation equals "act"; for any other location it is dropped.
     * A null actLocation throws a NullPointerException at equals.
     */
    public LiveData<ApiResponse<List<ActiviBean>>> getActivList(String actLocation, String beginning) {

        MutableLiveData<ApiResponse<List<ActiviBean>>> data = new MutableLiveData<>();
        Disposable disposable;
        Map<String, String> params = new HashMap<>();
        params.put("actLocation", actLocation);
        if (actLocation.equals("act"))
            params.put("beginning", beginning);

        checkAndDispose((Disposable) null);
        disposable = taskApi.getActiviList(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * The card number is sent under the key "cardNo".
     */
    public LiveData<ApiResponse<String>> bindCard(String cardNum) {
        MutableLiveData<ApiResponse<String>> data = new MutableLiveData<>();
        Disposable disposable;
        Map<String, String> params = new HashMap<>();
        params.put("cardNo", cardNum);

        checkAndDispose((Disposable) null);
        disposable = taskApi.bindQCard(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * The request body is built from an empty parameter map.
     */
    public LiveData<ApiResponse<String>> unBindCard(String cardNum) {
        MutableLiveData<ApiResponse<String>> data = new MutableLiveData<>();
        Disposable disposable;
        Map<String, String> params = new HashMap<>();

        checkAndDispose((Disposable) null);
        disposable = taskApi.unBindQCard(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * Sends only cityCode and posts the CarbonFootBean response into a fresh LiveData.
     */
    public LiveData<ApiResponse<CarbonFootBean>> getCarbonList(String cityCode) {
        MutableLiveData<ApiResponse<CarbonFootBean>> data = new MutableLiveData<>();
        Map<String, String> params = new HashMap<>();
        params.put("cityCode", cityCode);
        Disposable disposable;
        checkAndDispose((Disposable) null);
        disposable = taskApi.getCarbonTaskList(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * Only status goes into the body. The result is written to the shared ownTaskLiveData, so
     * observers of earlier calls see this result too.
     */
    public LiveData<ApiResponse<EnergyTaskOwnPageBean>> getMyTaskList(String status, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("status", status);

        // Hands over the previous list subscription before starting a new one, the same order as
        // in participateTask.
        checkAndDispose(ownTaskDisposable);
        ownTaskDisposable = taskApi.getMyTaskList(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        bean -> {
                            ownTaskLiveData.setValue(bean);
                        },
                        throwable -> {
                            ApiResponse<EnergyTaskOwnPageBean> errorResponse = getErrorResponse(throwable);
                            ownTaskLiveData.setValue(errorResponse);
                        }
                );
        compositeDisposable.add(ownTaskDisposable);
        return ownTaskLiveData;
    }

    @Override
    public void release() {
        compositeDisposable.dispose();
    }

    /**
     * Hands over the previous authorize subscription before building its request. The taskId is a
     * fixed constant rather than a caller value.
     */
    public LiveData<ApiResponse<AuthorizeBean>> authorize() {
        checkAndDispose(authorizeDisposable);
        Map<String, String> params = new HashMap<>();
        params.put("taskId", "STEP001_htx");

        authorizeDisposable = taskApi.authorizeBean(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        bean -> {
                            authorizeData.setValue(bean);
                        },
                        throwable -> {
                            ApiResponse<AuthorizeBean> errorResponse = getErrorResponse(throwable);
                            authorizeData.setValue(errorResponse);
                        }
                );
        compositeDisposable.add(authorizeDisposable);
        return authorizeData;
    }

    /**
     * Passes its fixed identifier straight to getMyWalk as an argument instead of in a JSON body.
     * The result is written to the shared walkData.
     */
    public LiveData<ApiResponse<WalkBean>> getWalk() {
        checkAndDispose(walkDisposable);
        walkDisposable = taskApi.getMyWalk("STEP001")
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        bean -> {
                            walkData.setValue(bean);
                        },
                        throwable -> {
                            ApiResponse<WalkBean> errorResponse = getErrorResponse(throwable);
                            walkData.setValue(errorResponse);
                        }
                );
        compositeDisposable.add(walkDisposable);
        return walkData;
    }

    /**
     * Needs no parameters and uses a new LiveData per call.
     */
    public LiveData<ApiResponse<MySteryInfoBean>> getMySteryInfo() {
        MutableLiveData<ApiResponse<MySteryInfoBean>> data = new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose((Disposable) null);
        disposable = taskApi.getMySteryInfo()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * Uses the no-argument getJsonRequestBody overload. It yields the same MySteryInfoBean type as
     * getMySteryInfo, so callers can handle both results alike.
     */
    public LiveData<ApiResponse<MySteryInfoBean>> refreshMySteryInfo() {
        MutableLiveData<ApiResponse<MySteryInfoBean>> data = new MutableLiveData<>();
        Disposable disposable;

        checkAndDispose((Disposable) null);
        disposable = taskApi.refreshStery(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * Sends an empty JSON body and posts the SteryLotteryBean response into a fresh LiveData.
     */
    public LiveData<ApiResponse<SteryLotteryBean>> getSteryLottery() {
        MutableLiveData<ApiResponse<SteryLotteryBean>> data = new MutableLiveData<>();
        Disposable disposable;

        checkAndDispose((Disposable) null);
        disposable = taskApi.steryLottery(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * operateType is sent unchanged under the key "operateType".
     */
    public LiveData<ApiResponse<Object>> getSteryOperate(String operateType) {
        MutableLiveData<ApiResponse<Object>> data = new MutableLiveData<>();
        Disposable disposable;

        Map<String, String> params = new HashMap<>();
        params.put("operateType", operateType);

        checkAndDispose((Disposable) null);
        disposable = taskApi.steryOperate(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * A GET-style call with no body; the list arrives wrapped in an ApiResponse.
     */
    public LiveData<ApiResponse<List<BearPropListBean>>> getBearPropList() {
        MutableLiveData<ApiResponse<List<BearPropListBean>>> data = new MutableLiveData<>();
        Disposable disposable;

        checkAndDispose((Disposable) null);
        disposable = taskApi.bearPropList()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * Joins the ids into one comma-separated string under "bearPropIds".
     */
    public LiveData<ApiResponse<Object>> getBearSubmit(List<Integer> items) {
        MutableLiveData<ApiResponse<Object>> data = new MutableLiveData<>();
        Disposable disposable;

        // For example, [3, 7, 12] first becomes "3,7,12," and then "3,7,12" after the trim. An
        // empty list sends an empty string, and a null element is appended as the text "null".
        StringBuilder stringBuilder = new StringBuilder();
        for (Integer item : items) {
            stringBuilder.append(item).append(",");
        }
        // drop the trailing comma
        if (stringBuilder.length() > 0) {
            // The length check matters: on an empty builder, setLength(-1) would throw
            // StringIndexOutOfBoundsException.
            stringBuilder.setLength(stringBuilder.length() - 1);
        }
        Map<String, String> params = new HashMap<>();
        params.put("bearPropIds", stringBuilder.toString());

        checkAndDispose((Disposable) null);
        disposable = taskApi.bearSubmit(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * No parameters; each call returns its own LiveData holding the BearGetBean list.
     */
    public LiveData<ApiResponse<List<BearGetBean>>> bearGet() {
        MutableLiveData<ApiResponse<List<BearGetBean>>> data = new MutableLiveData<>();
        Disposable disposable;

        checkAndDispose((Disposable) null);
        disposable = taskApi.bearGet()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }


    /**
     * No parameters; the SayingGetBean list is posted into a fresh LiveData.
     */
    public LiveData<ApiResponse<List<SayingGetBean>>> getSayingGet() {
        MutableLiveData<ApiResponse<List<SayingGetBean>>> data = new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose((Disposable) null);
        disposable = taskApi.sayingGet()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * No parameters; posts a single BearActivityBean response.
     */
    public LiveData<ApiResponse<BearActivityBean>> getBearActivity() {
        MutableLiveData<ApiResponse<BearActivityBean>> data = new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose((Disposable) null);
        disposable = taskApi.bearActivity()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }


    /**
     * No parameters; the Boolean result comes inside the ApiResponse, so observers must still
     * check for an error response before reading it.
     */
    public LiveData<ApiResponse<Boolean>> getBlindStatus() {
        MutableLiveData<ApiResponse<Boolean>> data = new MutableLiveData<>();
        Disposable disposable;
        checkAndDispose((Disposable) null);
        disposable = taskApi.getBlindStatus()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * propId is sent unchanged under the key "propId".
     */
    public LiveData<ApiResponse<Object>> getBearRead(String propId) {
        MutableLiveData<ApiResponse<Object>> data = new MutableLiveData<>();
        Disposable disposable;

        Map<String, String> params = new HashMap<>();
        params.put("propId", propId);

        checkAndDispose((Disposable) null);
        disposable = taskApi.bearRead(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * Sends an empty JSON body and posts a Boolean result.
     */
    public LiveData<ApiResponse<Boolean>> t3Bind() {
        MutableLiveData<ApiResponse<Boolean>> data = new MutableLiveData<>();
        Disposable disposable;

        checkAndDispose((Disposable) null);
        disposable = taskApi.t3Bind(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * Calls medalIsUpdate and posts its MedalDetailBean response.
     */
    public LiveData<ApiResponse<MedalDetailBean>> getMedal() {
        MutableLiveData<ApiResponse<MedalDetailBean>> data = new MutableLiveData<>();
        Disposable disposable;

        checkAndDispose((Disposable) null);
        disposable = taskApi.medalIsUpdate()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * The map is typed String to Object, so wereStatus stays an Integer in it rather than being
     * turned into a String as in the other maps.
     */
    public LiveData<ApiResponse<String>> updateMedal(String medalId, int wereStatus) {
        MutableLiveData<ApiResponse<String>> data = new MutableLiveData<>();
        Disposable disposable;

        Map<String, Object> params = new HashMap<>();
        params.put("medalId", medalId);
        params.put("wereStatus", wereStatus);

        checkAndDispose((Disposable) null);
        disposable = taskApi.medalUpdate(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

    /**
     * The delete argument travels under the key "deleteNewTag", and medalId travels alongside it.
     */
    public LiveData<ApiResponse<MedalDetailBean>> getMedalDetail(String medalId, int delete) {
        MutableLiveData<ApiResponse<MedalDetailBean>> data = new MutableLiveData<>();
        Disposable disposable;

        Map<String, Object> params = new HashMap<>();
        params.put("medalId", medalId);
        params.put("deleteNewTag", delete);

        checkAndDispose((Disposable) null);
        disposable = taskApi.getMedalDetail(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }


    /**
     * Uses an Object-valued map like the other medal calls but builds it with getJsonRequestBody
     * rather than getJsonObRequestBody.
     */
    public LiveData<ApiResponse<List<MedalBean>>> getMedalList(String medalType) {
        MutableLiveData<ApiResponse<List<MedalBean>>> data = new MutableLiveData<>();
        Disposable disposable;

        Map<String, Object> params = new HashMap<>();
        params.put("medalType", medalType);

        checkAndDispose((Disposable) null);
        disposable = taskApi.getMedalList(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        data::setValue,
                        throwable -> data.setValue(getErrorResponse(throwable))
                );
        compositeDisposable.add(disposable);
        return data;
    }

}
