/*
 * Runs the two step API calls with RxJava and reports each result, success or failure, through one
 * LiveData object per call type. Each call cancels its own previous request and starts a new one.
 * It returns the same LiveData instance every time, so an observer attached once sees every later
 * result. All subscriptions go into one CompositeDisposable that release() disposes.
 */
package com.platform.carbon.module.step;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.http.ApiHelper;
import com.platform.carbon.http.api.StepCountApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class StepCountRepository extends BaseRepository {
    private Disposable stepStateDisposable;
    private Disposable stepUploadDisposable;
    /**
     * Once release() has disposed it, anything added later is disposed at once, so requests made
     * after release never deliver.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private MutableLiveData<ApiResponse<Object>> stepStateLiveData;
    private MutableLiveData<ApiResponse<Object>> stepUploadLiveData;
    private StepCountApi stepCountApi = ApiHelper.generateApi(StepCountApi.class);
    public StepCountRepository(){
        stepStateLiveData = new MutableLiveData<>();
        stepUploadLiveData = new MutableLiveData<>();
    }

    public LiveData<ApiResponse<Object>> checkStepState() {
        // Drops the previous state check, so only the newest response reaches stepStateLiveData.
        checkAndDispose(stepStateDisposable);
        stepStateDisposable = stepCountApi
                .checkStepState(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> objectApiResponse) throws Exception {
                        // setValue may only run on the main thread, so this callback relies on the
                        // io2main step before subscribe.
                        stepStateLiveData.setValue(objectApiResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are turned into an ApiResponse, so observers handle success and
                        // error through one stream of values.
                        ApiResponse<Object> apiResponse = getErrorResponse(throwable);
                        stepStateLiveData.setValue(apiResponse);
                    }
                });
        compositeDisposable.add(stepStateDisposable);
        return stepStateLiveData;
    }

    public LiveData<ApiResponse<Object>> uploadStepCount(long stepCount) {
        HashMap<String, String> params = new HashMap<>();
        // The count is sent as a string under the key "step"; for example, 1234 becomes "1234".
        params.put("step", String.valueOf(stepCount));
        // As with the state check, only the newest upload's result reaches stepUploadLiveData.
        checkAndDispose(stepUploadDisposable);
        stepUploadDisposable = stepCountApi
                .uploadStepCount(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(new Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> objectApiResponse) throws Exception {
                        stepUploadLiveData.setValue(objectApiResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiResponse<Object> apiResponse = getErrorResponse(throwable);
                        stepUploadLiveData.setValue(apiResponse);
                    }
                });
        compositeDisposable.add(stepUploadDisposable);
        return stepUploadLiveData;
    }

    @Override
    public void release() {
        compositeDisposable.dispose();
    }
}
