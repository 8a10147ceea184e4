/*
 * Uploads a single file as a multipart "file" part to one of two endpoints and returns a LiveData
 * holding the response or an error response. Each call subscribes on its own, and no call cancels
 * another. release clears every upload still running.
 */
package com.platform.carbon.module.common.logic;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.http.HttpHelper;
import com.platform.carbon.http.api.FileUploadApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUploadRepository extends BaseRepository {

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private FileUploadApi fileUploadApi;

    public FileUploadRepository() {
        this.fileUploadApi = generateApi(FileUploadApi.class);
    }

    public LiveData<ApiResponse<String>> singleFileUpload(File file) {
        // The map is created new on each call, so the lookup below always misses. Each upload gets
        // its own LiveData, even for the same path.
        Map<String, MutableLiveData<ApiResponse<String>>> liveDataMap = new HashMap<>();
        RequestBody requestFile = HttpHelper.createFileRequestBody(file);
        // The multipart field name is "file", and the part carries the file's own name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        String path = file.getAbsolutePath();
        MutableLiveData<ApiResponse<String>> singleFileLiveData = liveDataMap.get(path);
        if (singleFileLiveData == null) {
            singleFileLiveData = new MutableLiveData<>();
            liveDataMap.put(path, singleFileLiveData);
        }
        // The lambda needs an effectively final reference, so the LiveData is copied into one.
        MutableLiveData<ApiResponse<String>> finalSingleFileLiveData = singleFileLiveData;
        Disposable singleFileDisposable = fileUploadApi.uploadSingleImg(body)
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(response -> finalSingleFileLiveData.setValue(response),
                        e -> finalSingleFileLiveData.setValue(getErrorResponse(e)));
        // Uploads are never cancelled one by one; they run until done or until release.
        compositeDisposable.add(singleFileDisposable);
        return finalSingleFileLiveData;
    }

    /**
     * This works the same way as singleFileUpload, but it posts to a second endpoint whose
     * response carries a list of strings.
     */
    public LiveData<ApiResponse<List<String>>> qindaoongUpload(File file) {
        RequestBody requestFile =HttpHelper.createFileRequestBody(file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Map<String , MutableLiveData<ApiResponse<List<String>>>> liveDataMap = new HashMap<>();

        String path = file.getAbsolutePath();
        MutableLiveData<ApiResponse<List<String>>> qindaotongLiveData = liveDataMap.get(path);
        if (qindaotongLiveData == null) {
            qindaotongLiveData = new MutableLiveData<>();
            liveDataMap.put(path, qindaotongLiveData);
        }
        MutableLiveData<ApiResponse<List<String>>> finalQindaotongLiveData = qindaotongLiveData;
        Disposable qindaotongDisposable = fileUploadApi.uploadQindaotong(body)
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(response -> finalQindaotongLiveData.setValue(response),
                        e -> finalQindaotongLiveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(qindaotongDisposable);
        return finalQindaotongLiveData;
    }

    @Override
    public void release() {
        // clear() keeps the container usable, so uploads can still start after release.
        compositeDisposable.clear();
    }
}
