/*
 * Wraps each sign-in endpoint of UserExtraInfoApi in a call that returns a new LiveData holding an
 * ApiResponse. Every method follows the same path. It builds a JSON body or arguments and runs the
 * API observable through ApiResponseTransformer and RxScheduleMapper.io2main. It then pushes
 * either the success value or getErrorResponse(e) into that LiveData. All subscriptions share one
 * CompositeDisposable, so release() cancels every request still in flight, and the owner must call
 * it once it stops observing.
 */
package com.platform.carbon.module.personal.logic;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.bean.sign.NoSignBean;
import com.platform.carbon.bean.sign.SignBean;
import com.platform.carbon.bean.sign.SignDetailBean;
import com.platform.carbon.bean.sign.SignFragBean;
import com.platform.carbon.bean.sign.SignGetBean;
import com.platform.carbon.bean.sign.SignRewardBean;
import com.platform.carbon.http.api.UserExtraInfoApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

/**
 * Each call starts its own request and returns its own LiveData, so callers observe the returned
 * object rather than a shared stream.
 */
public class SignExtraInfoRepository extends BaseRepository {
    /**
     * Created once in the constructor through BaseRepository.generateApi and reused by every
     * request.
     */
    private UserExtraInfoApi userExtraInfoApi;
    /**
     * Collects the subscription of every request so release() can cancel them together; after
     * dispose() any later add() disposes its argument at once, so requests made after release()
     * never update their LiveData.
     */
    private CompositeDisposable compositeDisposable;

    public SignExtraInfoRepository() {
        compositeDisposable = new CompositeDisposable();
        userExtraInfoApi = generateApi(UserExtraInfoApi.class);
    }

    public LiveData<ApiResponse<List<SignBean>>> signRecord(String date) {
        MutableLiveData<ApiResponse<List<SignBean>>> d = new MutableLiveData<>();
        // The date string goes into the JSON body under the key "date" exactly as passed; HashMap
        // accepts null, so no check happens here.
        HashMap<String, Object> map = new HashMap<>();
        map.put("date", date);
        Disposable disposable = null;
        checkAndDispose(disposable);
        // The error branch maps the Throwable through getErrorResponse, so observers always
        // receive an ApiResponse and must check isSuccess() instead of expecting an exception;
        // setValue is only valid on the main thread, so the scheduler step must stay ahead of
        // subscribe.
        disposable = userExtraInfoApi.signRecord(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> d.setValue(s), e -> d.setValue(getErrorResponse(e)));
        // The LiveData is returned before any response arrives and stays without a value until the
        // subscriber sets one.
        compositeDisposable.add(disposable);
        return d;
    }

    /**
     * 获取累计签到天数
     */
    public LiveData<ApiResponse<String>> signDays() {
        // The count comes back wrapped as a String, not a number; callers convert it if they need
        // arithmetic.
        MutableLiveData<ApiResponse<String>> d = new MutableLiveData<>();

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = userExtraInfoApi.signDays()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> d.setValue(s), e -> d.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return d;
    }

    /**
     * 获取补签卡数量
     */
    public LiveData<ApiResponse<String>> cardNum() {
        MutableLiveData<ApiResponse<String>> d = new MutableLiveData<>();

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = userExtraInfoApi.cardNum()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> d.setValue(s), e -> d.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return d;
    }

    /**
     * 获取签到信息
     */
    public LiveData<ApiResponse<SignFragBean>> signInfo() {
        MutableLiveData<ApiResponse<SignFragBean>> d = new MutableLiveData<>();

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = userExtraInfoApi.signInfo()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> d.setValue(s), e -> d.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return d;
    }

    /**
     * 签到
     */
    public LiveData<ApiResponse<SignBean>> signIn(String date) {
        // Uses the same {"date": date} body as signRecord; SignCardActivity calls this with a
        // missed day to spend a card.
        MutableLiveData<ApiResponse<SignBean>> d = new MutableLiveData<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("date", date);

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = userExtraInfoApi.signIn(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> d.setValue(s), e -> d.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return d;
    }

    /**
     * 获补签卡列表
     */
    public LiveData<ApiResponse<List<NoSignBean>>> nosignDays() {
        MutableLiveData<ApiResponse<List<NoSignBean>>> d = new MutableLiveData<>();

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = userExtraInfoApi.nosignDays()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> d.setValue(s), e -> d.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return d;
    }

    /**
     * 获取签到奖励列表
     */
    public LiveData<ApiResponse<List<SignGetBean>>> signReward() {
        MutableLiveData<ApiResponse<List<SignGetBean>>> d = new MutableLiveData<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("actCode", "8f434759f50148c9866885e9eb4aadfe");
        map.put("prizeGroup", "1");

        Disposable disposable = null;
        checkAndDispose(disposable);
        // Both arguments are fixed constants, so every caller receives the same reward list.
        disposable = userExtraInfoApi.signReward("8f434759f50148c9866885e9eb4aadfe", "1")
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> d.setValue(s), e -> d.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return d;
    }

    /**
     * 获得签到记录
     */
    public LiveData<ApiResponse<List<SignBean>>> signHistory() {
        // Takes no parameters and sends no body; HistoryActivity observes this to fill its list.
        MutableLiveData<ApiResponse<List<SignBean>>> d = new MutableLiveData<>();

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = userExtraInfoApi.signHistory()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> d.setValue(s), e -> d.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return d;
    }

    /**
     * 签到兑换
     */
    public LiveData<ApiResponse<SignRewardBean>> signExchange(String prizeId) {
        MutableLiveData<ApiResponse<SignRewardBean>> d = new MutableLiveData<>();

        // The chosen prize is identified only by prizeId under the key "prizeId" in the JSON body.
        HashMap<String, Object> map = new HashMap<>();
        map.put("prizeId", prizeId);
        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = userExtraInfoApi.signExchange(getJsonObRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> d.setValue(s), e -> d.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return d;
    }

    /**
     * 获取签到详情
     */
    public LiveData<ApiResponse<SignDetailBean>> signDetail() {
        // SignCardActivity reads its card counts from this result on load and after each
        // successful sign-in.
        MutableLiveData<ApiResponse<SignDetailBean>> d = new MutableLiveData<>();

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = userExtraInfoApi.signDetail()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> d.setValue(s), e -> d.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return d;
    }

    /**
     * 回调
     */
    public LiveData<ApiResponse<Object>> shareBack() {
        MutableLiveData<ApiResponse<Object>> d = new MutableLiveData<>();

        Disposable disposable = null;
        checkAndDispose(disposable);
        // Unlike the methods that send a map, the body comes from the no-argument
        // getJsonRequestBody(), so nothing caller-specific is sent.
        disposable = userExtraInfoApi.shareBack(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(s -> d.setValue(s), e -> d.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return d;
    }

    /**
     * Disposes the shared container; LiveData objects already returned keep their last value but
     * receive nothing further.
     */
    @Override
    public void release() {
        compositeDisposable.dispose();
    }
}
