/*
 * Sends the app-level requests (update check, token refresh, current user query, SMS flag update)
 * through AppApi. Each request wraps its map in a JSON body and runs through
 * ApiResponseTransformer and io2main. Both success and failure are then posted to a LiveData as an
 * ApiResponse. Every method except tokenUpdate reuses one LiveData field and disposes that
 * method's previous request before starting a new one. Every subscription is also held in
 * compositeDisposable until release.
 */
package com.platform.carbon.module.common.logic;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.app.Global;
import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.bean.AppVersionBean;
import com.platform.carbon.bean.QueryBean;
import com.platform.carbon.http.api.AppApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class AppRepository extends BaseRepository {

    /**
     * release calls clear(), not dispose(), so this container still accepts requests made after
     * release.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private AppApi appApi;

    public AppRepository() {
        this.appApi = generateApi(AppApi.class);
    }

    /**
     * This LiveData is shared by checkUpdateHandler and checkUpdateAuto, so an observer of either
     * one also receives the other's results.
     */
    private MutableLiveData<ApiResponse<AppVersionBean>> checkUpdateLiveData = new MutableLiveData<>();

    private Disposable checkUpdateDisposable;

    public LiveData<ApiResponse<AppVersionBean>> checkUpdateHandler() {
        // Sends "about" as the about field. checkUpdateAuto sends an empty string; otherwise the
        // two paths are the same.
        return checkUpdate("about");
    }

    public LiveData<ApiResponse<AppVersionBean>> checkUpdateAuto() {
        return checkUpdate("");
    }

    private LiveData<ApiResponse<AppVersionBean>> checkUpdate(String about) {
        HashMap<String, String> map = new HashMap<>();
        map.put("about", about);
        // Disposing the previous update check first means only the latest request can post to the
        // shared LiveData.
        checkAndDispose(checkUpdateDisposable);
        checkUpdateDisposable = appApi.checkUpdate(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(response -> checkUpdateLiveData.setValue(response),
                        e -> {
                            // Failures become an ApiResponse through getErrorResponse, so
                            // observers handle one value type for both outcomes.
                            ApiResponse<AppVersionBean> response = getErrorResponse(e);
                            checkUpdateLiveData.setValue(response);
                        });
        compositeDisposable.add(checkUpdateDisposable);
        return checkUpdateLiveData;
    }

    public LiveData<ApiResponse<Object>> tokenUpdate() {
        // A new LiveData is created on each call, so separate token updates never overwrite each
        // other's results.
        MutableLiveData<ApiResponse<Object>> liveData = new MutableLiveData<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("loginCity" , Global.getCurLocationCityCode());
        checkAndDispose((Disposable) null);
        Disposable disposable = appApi.tokenUpdate(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(response -> liveData.setValue(response),
                        e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    private MutableLiveData<ApiResponse<QueryBean>> queryLiveData = new MutableLiveData<>();
    private Disposable queryDisposable;

    public LiveData<ApiResponse<QueryBean>> queryCurrentUserInfo() {
        checkAndDispose(queryDisposable);
        HashMap<String, String> map = new HashMap<>();
        // This requires Global.getUserInfoBean() to be non-null when the call is made.
        map.put("token", Global.getUserInfoBean().getToken());
        queryDisposable = appApi.queryCurrentUserInfo(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(response -> queryLiveData.setValue(response),
                        e -> {
                            ApiResponse<QueryBean> response = getErrorResponse(e);
                            queryLiveData.setValue(response);
                        });
        compositeDisposable.add(queryDisposable);
        return queryLiveData;
    }

    private MutableLiveData<ApiResponse<Object>> updateLiveData = new MutableLiveData<>();
    private Disposable updateDisposable;

    public LiveData<ApiResponse<Object>> updateUserSmsFlag() {
        checkAndDispose(updateDisposable);
        HashMap<String, String> map = new HashMap<>();
        // This has the same precondition as the user query: a non-null user info bean whose token
        // goes into the body.
        map.put("token", Global.getUserInfoBean().getToken());
        updateDisposable = appApi.updateUserSmsFlag(getJsonRequestBody(map))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(response -> updateLiveData.setValue(response),
                        e -> {
                            ApiResponse<Object> response = getErrorResponse(e);
                            updateLiveData.setValue(response);
                        });
        compositeDisposable.add(updateDisposable);
        return updateLiveData;
    }

    @Override
    public void release() {
        // clear() cancels every outstanding request but leaves the repository reusable.
        compositeDisposable.clear();
    }
}
