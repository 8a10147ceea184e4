/*
 * Wraps two APIs built in the constructor: FeedBackApi for the tutorial and the life feed, and
 * FileUploadApi for single-picture uploads. Every method creates a fresh MutableLiveData and runs
 * its call through ApiResponseTransformer and RxScheduleMapper.io2main(). A failure becomes
 * getErrorResponse(e), and each subscription is registered in one shared CompositeDisposable that
 * release() disposes.
 */
package com.platform.carbon.module.personal.customer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.bean.LifeBean;
import com.platform.carbon.bean.TutorialBean;
import com.platform.carbon.bean.UpFileBean;
import com.platform.carbon.http.HttpHelper;
import com.platform.carbon.http.api.FeedBackApi;
import com.platform.carbon.http.api.FileUploadApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Tutorials and the life feed of the materials page, and picture uploads for posts. Each call gets
 * its own LiveData; release() cancels every request still in flight.
 */
public class AssistantRepository extends BaseRepository {

    /**
     * Once release() disposes it, subscriptions added afterwards are disposed at once, so the
     * repository cannot be reused after release.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private FeedBackApi feedBackApi;
    private FileUploadApi fileUploadApi;

    public AssistantRepository() {
        feedBackApi = generateApi(FeedBackApi.class);
        fileUploadApi = generateApi(FileUploadApi.class);
    }

    /**
     * 查找使用教程
     */
    public LiveData<ApiResponse<TutorialBean>> getTutorial() {
        MutableLiveData<ApiResponse<TutorialBean>> liveData = new MutableLiveData<>();
        Disposable disposable = feedBackApi.getTutorial(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    /**
     * 查找生活点滴；createTime is the paging cursor, empty for the first page.
     */
    public LiveData<ApiResponse<List<LifeBean>>> getLife(String createTime, int page, int pageSize) {
        MutableLiveData<ApiResponse<List<LifeBean>>> liveData = new MutableLiveData<>();
        HashMap<String, Object> params = new HashMap<>();
        // Unlike the message list, both paging values come from the caller; createTime is put into
        // the map even when empty.
        params.put("createTime", createTime);
        params.put("page", page);
        params.put("pageSize", pageSize);
        Disposable disposable = feedBackApi.getLife(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    /**
     * Uploads one picture (multipart part "file") and answers its server path together with the
     * caller's position, so uploads that finish out of order can be sorted back.
     */
    public LiveData<ApiResponse<UpFileBean>> upLoadImg(File file, int position) {
        MutableLiveData<ApiResponse<UpFileBean>> liveData = new MutableLiveData<>();
        // HttpHelper builds the body, and the part carries the file's own name, so the server
        // receives whatever name the file has locally.
        RequestBody requestFile = HttpHelper.createFileRequestBody(file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Disposable disposable = fileUploadApi.uploadSingleImg(body)
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(response -> {
                    // A new response is built instead of passing the upload's own through, because
                    // its data has to become an UpFileBean; code and message are copied unchanged.
                    ApiResponse<UpFileBean> result = new ApiResponse<>();
                    result.setCode(response.getCode());
                    result.setMessage(response.getMessage());
                    // A response without data still reaches observers with code and message but
                    // null data, so callers must check getData() before reading position.
                    if (response.getData() != null) {
                        UpFileBean upFileBean = new UpFileBean();
                        upFileBean.setPath(response.getData());
                        // The lambda captures position from the call, so each LiveData reports the
                        // index it was started with: pictures 0, 1, 2 finishing as 2, 0, 1 still
                        // carry 0, 1, 2.
                        upFileBean.setPosition(position);
                        result.setData(upFileBean);
                    }
                    liveData.setValue(result);
                }, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    @Override
    public void release() {
        compositeDisposable.dispose();
    }
}
