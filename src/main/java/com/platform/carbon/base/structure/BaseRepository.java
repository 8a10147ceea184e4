/*
 * Base class for data repositories. Its helpers build OkHttp JSON request bodies through the
 * ApiRequestHeader singleton and create API interface instances through ApiHelper. It wraps
 * results and failures in ApiResponse objects. Each subclass implements release(), which
 * BaseViewDelegate.onCleared calls, and checkAndDispose can cancel RxJava subscriptions from
 * there.
 */
package com.platform.carbon.base.structure;

import android.content.Context;

import com.platform.carbon.app.Global;
import com.platform.carbon.database.LocalDatabase;
import com.platform.carbon.http.ApiHelper;
import com.platform.carbon.http.exception.ExceptionHelper;
import com.platform.carbon.http.exception.NetException;
import com.platform.carbon.http.interceptor.ApiRequestHeader;
import com.platform.carbon.http.response.ApiResponse;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.RequestBody;

public abstract class BaseRepository {

    /**
     * 获取JSON请求的Body内容
     */
    protected RequestBody getJsonObRequestBody(Map<String, ?> jsonParams) {
        // Makes the same ApiRequestHeader call as getJsonRequestBody(Map), so both methods give
        // the same body for the same map.
        return ApiRequestHeader.getInstance().getJsonRequestBody(jsonParams);
    }

    /**
     * Uses the list-specific builder, for maps whose values are integer lists such as {"k": [1,
     * 2]}.
     */
    protected RequestBody getJsonListRequestBody(HashMap<String, List<Integer>> jsonParams) {
        return ApiRequestHeader.getInstance().getJsonRequestListBody(jsonParams);
    }

    protected RequestBody getJsonRequestBody(Map<String, ?> jsonParams) {
        return ApiRequestHeader.getInstance().getJsonRequestBody(jsonParams);
    }

    /**
     * Builds the body without any caller-supplied parameters.
     */
    protected RequestBody getJsonRequestBody() {
        return ApiRequestHeader.getInstance().getJsonRequestBody();
    }

    /**
     * 获取LocalDatabase实例
     */
    protected LocalDatabase getDatabase(Context context) {
        // Returns the database held by Global, the same source that BaseViewDelegate.getDatabase
        // uses.
        return Global.getDatabase();
    }

    /**
     * 创建Api接口
     */
    protected <T> T generateApi(final Class<T> apiInterface, final Interceptor... interceptors) {
        return ApiHelper.generateApi(apiInterface, interceptors);
    }

    /**
     * 返回成功响应
     */
    protected <T> ApiResponse<T> getSuccessResponse(T body) {
        // The body is stored as given, including null, and only the code is set, so the message
        // keeps ApiResponse's default.
        ApiResponse<T> response = new ApiResponse<>();
        response.setCode(ApiResponse.ApiStatus.STATUS_OK);
        response.setData(body);
        return response;
    }

    /**
     * 返回错误响应
     */
    protected ApiResponse getErrorResponse(Throwable e) {
        // A null throwable gives code "1000" with an empty message.
        if (null == e) {
            return new ApiResponse<>("1000", "");
        } else {
            // The cast succeeds only for a NetException, whose code and message are carried over.
            // Any other throwable throws ClassCastException here and falls into the catch block.
            try {
                return new ApiResponse<>(((NetException) e).getCode(), ((NetException) e).getErrMsg());
            } catch (Exception ex) {
                // For example, an IOException with message "timeout" gives code "1002" and message
                // "timeout", and a null message passes through as null.
                ex.printStackTrace();
                // 未知错误
                return new ApiResponse<>("1002", e.getMessage());
            }
        }
    }

    protected ApiResponse getNetworkErrorResponse() {
        return new ApiResponse<>(getNetworkException());
    }

    protected ApiResponse getParseErrorResponse() {
        return new ApiResponse<>(getParseException());
    }

    /**
     * Subclasses can override these two hooks to change which exception the network and parse
     * error responses wrap.
     */
    protected NetException getNetworkException() {
        return ExceptionHelper.getNetworkException();
    }

    protected NetException getParseException() {
        return ExceptionHelper.getParseException();
    }

    /**
     * 检测并取消异步引用
     */
    protected void checkAndDispose(Disposable... disposables) {
        // Null entries and entries already disposed are skipped, so repeated calls do nothing
        // further.
        for (Disposable item : disposables) {
            if (null != item && !item.isDisposed()) {
                item.dispose();
            }
        }
    }

    /**
     * 释放资源
     */
    public abstract void release();

}
