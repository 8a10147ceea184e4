/*
 * Fetches startup data, the app protocol and the screen ad page, through AppStartApi. Each method
 * disposes its own earlier request and posts either the response or an error response to a
 * LiveData field. That field is returned on every call, so an observer attached once sees each
 * refresh. release clears all subscriptions.
 */
package com.platform.carbon.module.common.logic;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.bean.AppProtocolBean;
import com.platform.carbon.bean.ScreenAdPageBean;
import com.platform.carbon.http.api.AppStartApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class AppStartRepository extends BaseRepository {

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private AppStartApi appStartApi;

    public AppStartRepository() {
        this.appStartApi = generateApi(AppStartApi.class);
    }

    private MutableLiveData<ApiResponse<AppProtocolBean>> appProtocolLiveData = new MutableLiveData<>();
    private Disposable protocolDisposable;

    public LiveData<ApiResponse<AppProtocolBean>> getAppProtocol() {
        // Cancelling the previous protocol request first means a late reply from it cannot
        // overwrite a newer one.
        checkAndDispose(protocolDisposable);
        protocolDisposable = appStartApi.getAppProtocol(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(response -> appProtocolLiveData.setValue(response),
                        e -> {
                            // Errors are turned into an ApiResponse so observers get a result in
                            // every case.
                            ApiResponse<AppProtocolBean> response = getErrorResponse(e);
                            appProtocolLiveData.setValue(response);
                        });
        compositeDisposable.add(protocolDisposable);
        return appProtocolLiveData;
    }

    private MutableLiveData<ApiResponse<ScreenAdPageBean>> screenAdLiveData = new MutableLiveData<>();
    private Disposable screenAdDisposable;

    public LiveData<ApiResponse<ScreenAdPageBean>> getScreenAdData() {
        // Only the earlier ad request is cancelled; a protocol request in flight is not affected.
        checkAndDispose(screenAdDisposable);
        screenAdDisposable = appStartApi.getScreenAdData(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(response -> screenAdLiveData.setValue(response),
                        e -> {
                            ApiResponse<ScreenAdPageBean> response = getErrorResponse(e);
                            screenAdLiveData.setValue(response);
                        });
        compositeDisposable.add(screenAdDisposable);
        return screenAdLiveData;
    }

    @Override
    public void release() {
        // The container is cleared rather than disposed, so both fetches still work after release.
        compositeDisposable.clear();
    }
}
