/*
 * Fetches a link for a given type through CommonUrlApi and posts the response, or an error
 * response, to a single shared LiveData. Each call cancels the one before it.
 */
package com.platform.carbon.module.common.logic;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.bean.LinkUrlBean;
import com.platform.carbon.http.api.CommonUrlApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class CommonUrlRepository extends BaseRepository {
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private CommonUrlApi commonUrlApi;

    public CommonUrlRepository() {
        this.commonUrlApi = generateApi(CommonUrlApi.class);
    }

    private MutableLiveData<ApiResponse<LinkUrlBean>> linkUrlLiveData = new MutableLiveData<>();
    private Disposable linkUrlDisposable;

    /**
     * @param type
     * @return 从接口获取链接
     */
    public LiveData<ApiResponse<LinkUrlBean>> getTipUrl(String type) {
        // Calls with different types share one LiveData, so a newer call replaces the result of
        // any request still pending.
        checkAndDispose(linkUrlDisposable);
        // The type is passed directly to the API rather than wrapped in a JSON body.
        linkUrlDisposable = commonUrlApi.getActivityUrl(type)
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(response -> linkUrlLiveData.setValue(response),
                        e -> {
                            ApiResponse<LinkUrlBean> response = getErrorResponse(e);
                            linkUrlLiveData.setValue(response);
                        });
        compositeDisposable.add(linkUrlDisposable);
        return linkUrlLiveData;

    }

    @Override
    public void release() {
        // dispose() is terminal: RxJava disposes anything added to a disposed CompositeDisposable
        // at once. getTipUrl calls made after release therefore never post a result.
        compositeDisposable.dispose();
    }
}
