/*
 * Runs the three real-name network calls and hands each result to the caller through LiveData.
 * Each method first passes the previous request of its kind to checkAndDispose. It then subscribes
 * through the response transformer and the io2main schedule mapper, and stores either the response
 * or an error response built by getErrorResponse. The target is a LiveData field created once in
 * the constructor and returned on every call, so observers see the latest result. release disposes
 * every tracked request at once.
 */
package com.platform.carbon.module.personal.certification;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.bean.RealNameAuthBean;
import com.platform.carbon.bean.UserRealInfoBean;
import com.platform.carbon.http.api.RealNameApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * @purpose:实名相关数据仓库
 */

public class RealNameRepository extends BaseRepository {
    /**
     * Tracks every request so release can stop them together; once disposed, a CompositeDisposable
     * disposes anything added to it later straight away.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Latest request of each kind, kept so that a repeat call can hand it to checkAndDispose
     * first.
     */
    private Disposable authInfoDisposable;
    private Disposable toAuthDisposable;
    private Disposable realInfoDisposable;

    private MutableLiveData<ApiResponse<RealNameAuthBean>> authInfoLiveData;
    private MutableLiveData<ApiResponse<Object>> toAuthLiveData;
    private MutableLiveData<ApiResponse<UserRealInfoBean>> realInfoLiveData;

    private RealNameApi realNameApi;

    public RealNameRepository() {
        compositeDisposable = new CompositeDisposable();
        authInfoLiveData = new MutableLiveData<>();
        toAuthLiveData = new MutableLiveData<>();
        realInfoLiveData = new MutableLiveData<>();

        realNameApi = generateApi(RealNameApi.class);
    }

    /**
     * @purpose:获取认证信息
     */
    public LiveData<ApiResponse<RealNameAuthBean>> getAuthInfo() {
        // Only the previous auth-info request is passed here; requests of the other two kinds are
        // left running.
        checkAndDispose(authInfoDisposable);
        authInfoDisposable = realNameApi.getAuthInfo()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(new Consumer<ApiResponse<RealNameAuthBean>>() {
                    @Override
                    public void accept(ApiResponse<RealNameAuthBean> response) throws Exception {
                        // LiveData.setValue must be called on the main thread, so this depends on
                        // the io2main step placed before subscribe.
                        authInfoLiveData.setValue(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Errors become an ApiResponse, so observers handle failure through the
                        // same type instead of receiving an exception.
                        ApiResponse<RealNameAuthBean> response = getErrorResponse(e);
                        authInfoLiveData.setValue(response);
                    }
                });
        compositeDisposable.add(authInfoDisposable);
        return authInfoLiveData;
    }

    /**
     * @purpose:认证信息提交
     */
    public LiveData<ApiResponse<Object>> requestToRealName(String authCode) {
        checkAndDispose(toAuthDisposable);
        // authCode goes to the API as given; no check is made on it here.
        toAuthDisposable = realNameApi.requestToRealName(authCode)
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> response) throws Exception {
                        toAuthLiveData.setValue(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ApiResponse<Object> response = getErrorResponse(e);
                        toAuthLiveData.setValue(response);
                    }
                });
        compositeDisposable.add(toAuthDisposable);
        // Returns the same LiveData each time, so a second submit delivers into a stream the
        // screen may already observe.
        return toAuthLiveData;
    }


    /**
     * @purpose:获取用户认证信息
     */
    public LiveData<ApiResponse<UserRealInfoBean>> getRealNameInfo() {
        // Same pattern as getAuthInfo, fetching the user's stored real-name details.
        checkAndDispose(realInfoDisposable);
        realInfoDisposable = realNameApi.getRealNameInfo()
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(new Consumer<ApiResponse<UserRealInfoBean>>() {
                    @Override
                    public void accept(ApiResponse<UserRealInfoBean> response) throws Exception {
                        realInfoLiveData.setValue(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ApiResponse<UserRealInfoBean> response = getErrorResponse(e);
                        realInfoLiveData.setValue(response);
                    }
                });
        compositeDisposable.add(realInfoDisposable);
        return realInfoLiveData;
    }


    @Override
    public void release() {
        // Disposes every request added since construction; requests started after this are
        // disposed as soon as they are added.
        compositeDisposable.dispose();
    }
}
