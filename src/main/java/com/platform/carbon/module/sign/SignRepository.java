/*
 * Exposes the sign-in screen's server calls as LiveData of ApiResponse, one method per endpoint.
 * Each call builds a request body, maps the reply through ApiResponseTransformer, and delivers it
 * through the io2main scheduling step. Failures become an ApiResponse from getErrorResponse, so
 * observers always get a value and never an exception. getSignInfo, sign and signBefore return a
 * fresh LiveData on every call. getSevenSign, getSignRule and getDesc reuse one LiveData field
 * each and pass their previous subscription to checkAndDispose before starting again. Every
 * subscription joins compositeDisposable, which release tears down.
 */
package com.platform.carbon.module.sign;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.bean.EnergyTaskRuleBean;
import com.platform.carbon.bean.SevenSignBean;
import com.platform.carbon.bean.SignInfoBean;
import com.platform.carbon.bean.SignResultBean;
import com.platform.carbon.http.api.SignApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

public class SignRepository extends BaseRepository {
    private SignApi signApi;
    /**
     * Holds every live subscription so release can end them together. Once it has been disposed,
     * RxJava disposes anything added later at once, so the repository must not be reused after
     * release.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private MutableLiveData<ApiResponse<SignResultBean>> signResultLivaData = new MutableLiveData<>();
    private Disposable signResultDisposable;
    private MutableLiveData<ApiResponse<List<SevenSignBean>>> sevenSignData = new MutableLiveData<>();
    private Disposable sevenSignDataDisposable;
    private MutableLiveData<ApiResponse<EnergyTaskRuleBean>> signRuleLivaData = new MutableLiveData<>();
    private Disposable signRuleDisposable;
    private MutableLiveData<ApiResponse<String>> descData = new MutableLiveData<>();
    private Disposable descDataDisposable;

    public SignRepository() {
        super();
        signApi = generateApi(SignApi.class);
    }

    /**
     * Each call gets its own LiveData, so two overlapping calls never overwrite each other's
     * result, and the caller must observe the returned instance.
     */
    public LiveData<ApiResponse<SignInfoBean>> getSignInfo() {
        MutableLiveData<ApiResponse<SignInfoBean>> signInfoLiveData = new MutableLiveData<>();
        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = signApi.getSignInfo(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        response -> {
                            // LiveData.setValue may only be called on the main thread, so this
                            // delivery step must stay behind the io2main scheduling step.
                            signInfoLiveData.setValue(response);
                        },
                        throwable -> {
                            // The error branch still emits an ApiResponse, so observers check
                            // isSuccess instead of handling a throwable.
                            ApiResponse<SignInfoBean> errorResponse = getErrorResponse(throwable);
                            signInfoLiveData.setValue(errorResponse);
                        }
                );
        compositeDisposable.add(disposable);
        return signInfoLiveData;
    }

    public LiveData<ApiResponse<SignResultBean>> sign() {
        MutableLiveData<ApiResponse<SignResultBean>> signResultLivaData = new MutableLiveData<>();
        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = signApi.sign(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        response -> {
                            signResultLivaData.setValue(response);
                        },
                        throwable -> {
                            ApiResponse<SignResultBean> errorResponse = getErrorResponse(throwable);
                            signResultLivaData.setValue(errorResponse);
                        }
                );
        compositeDisposable.add(disposable);
        return signResultLivaData;
    }


    /**
     * Sends the week number as the string value of the "weekNum" key in the JSON body, for example
     * 3 becomes "3".
     */
    public LiveData<ApiResponse<SignResultBean>> signBefore(int weekNum) {
        MutableLiveData<ApiResponse<SignResultBean>> signResultLivaData = new MutableLiveData<>();
        HashMap<String,String> params = new HashMap<>();
        params.put("weekNum",String.valueOf(weekNum));
        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = signApi.signBefore(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        response -> {
                            signResultLivaData.setValue(response);
                        },
                        throwable -> {
                            ApiResponse<SignResultBean> errorResponse = getErrorResponse(throwable);
                            signResultLivaData.setValue(errorResponse);
                        }
                );
        compositeDisposable.add(disposable);
        return signResultLivaData;
    }


    /**
     * Unlike the per-call methods above, this one returns the same LiveData every time, so repeat
     * calls refresh the value that existing observers already see.
     */
    public LiveData<ApiResponse<List<SevenSignBean>>> getSevenSign() {
        // The earlier request's subscription goes to checkAndDispose first, so with a single
        // shared LiveData a slower earlier reply is meant not to overwrite a newer one.
        checkAndDispose(sevenSignDataDisposable);
        sevenSignDataDisposable = signApi.getSevenSign(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        response -> {
                            sevenSignData.setValue(response);
                        },
                        throwable -> {
                            ApiResponse<List<SevenSignBean>> errorResponse = getErrorResponse(throwable);
                            sevenSignData.setValue(errorResponse);
                        }
                );
        compositeDisposable.add(sevenSignDataDisposable);
        return sevenSignData;
    }


    public LiveData<ApiResponse<EnergyTaskRuleBean>> getSignRule() {
        checkAndDispose(signRuleDisposable);
        signRuleDisposable = signApi.getSignRule(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        response -> {
                            signRuleLivaData.setValue(response);
                        },
                        throwable -> {
                            ApiResponse<EnergyTaskRuleBean> errorResponse = getErrorResponse(throwable);
                            signRuleLivaData.setValue(errorResponse);
                        }
                );
        compositeDisposable.add(signRuleDisposable);
        return signRuleLivaData;
    }

    public LiveData<ApiResponse<String>> getDesc(String type) {
        checkAndDispose(descDataDisposable);
        // The type is passed straight to the API as an argument rather than wrapped in a JSON
        // request body.
        descDataDisposable = signApi.getDesc(type)
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(
                        response -> {
                            descData.setValue(response);
                        },
                        throwable -> {
                            ApiResponse<String> errorResponse = getErrorResponse(throwable);
                            descData.setValue(errorResponse);
                        }
                );
        compositeDisposable.add(descDataDisposable);
        return descData;
    }

    @Override
    public void release() {
        // Ends every subscription added above, including in-flight requests, so no setValue runs
        // afterwards.
        compositeDisposable.dispose();
    }

}
