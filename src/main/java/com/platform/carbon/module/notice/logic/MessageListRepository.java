/*
 * Sends the message-centre requests through one MessageListApi built in the constructor. Each
 * method follows the same path: it builds a JSON body, calls the API, and passes the response
 * through ApiResponseTransformer and RxScheduleMapper.io2main(). It then writes either the answer
 * or getErrorResponse(e) into a fresh MutableLiveData, so observers get a single value whether the
 * call succeeds or fails. Every subscription goes into one shared CompositeDisposable, which is
 * what release() disposes.
 */
package com.platform.carbon.module.notice.logic;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.bean.MessageItemResultBean;
import com.platform.carbon.bean.MessageTypeBean;
import com.platform.carbon.http.api.MessageListApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

/**
 * Message centre: categories, paged lists, read-all and delete. Each call gets its own LiveData;
 * release() cancels every request still in flight.
 */
public class MessageListRepository extends BaseRepository {

    /**
     * Page size the list screens assume: a shorter page is taken as the last one.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Shared by all four requests. Once release() disposes it, RxJava disposes anything added
     * later straight away, so calls made after release() return LiveData that never receives a
     * value.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private MessageListApi messageListApi;

    public MessageListRepository() {
        messageListApi = generateApi(MessageListApi.class);
    }

    /**
     * 获取消息分类列表
     */
    public LiveData<ApiResponse<MessageTypeBean>> getMessageTypeList() {
        MutableLiveData<ApiResponse<MessageTypeBean>> liveData = new MutableLiveData<>();
        // Both callbacks call setValue, which LiveData allows only on the main thread; this relies
        // on the io2main step placed just before subscribe.
        Disposable disposable = messageListApi.getMessageTypeList(getJsonRequestBody())
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    /**
     * 获取某类消息列表；page counts from 0.
     */
    public LiveData<ApiResponse<MessageItemResultBean>> getMessageList(String type, int page) {
        MutableLiveData<ApiResponse<MessageItemResultBean>> liveData = new MutableLiveData<>();
        // The values mix String and Integer, hence the Object map and getJsonObRequestBody. Page
        // starts at 0 and size is fixed at 10, so page 2 asks for the third page.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page);
        params.put("size", PAGE_SIZE);
        Disposable disposable = messageListApi.getMessageList(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    /**
     * 一键已读；a null type marks every category read.
     */
    public LiveData<ApiResponse<Object>> readAll(String type) {
        MutableLiveData<ApiResponse<Object>> liveData = new MutableLiveData<>();
        // Only String values go in here, so this uses a String map and getJsonRequestBody; a null
        // type is stored as a null value, which HashMap permits.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        Disposable disposable = messageListApi.readAll(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    /**
     * 删除消息
     */
    public LiveData<ApiResponse<Object>> deleteMsg(String titleId) {
        MutableLiveData<ApiResponse<Object>> liveData = new MutableLiveData<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("titleId", titleId);
        Disposable disposable = messageListApi.deleteMsg(getJsonRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(liveData::setValue, e -> liveData.setValue(getErrorResponse(e)));
        compositeDisposable.add(disposable);
        return liveData;
    }

    @Override
    public void release() {
        compositeDisposable.dispose();
    }
}
