/*
 * Builds an RxJava transformer that normalises streams of ApiResponse. Errors from upstream are
 * passed through ExceptionHelper and re-emitted as a new error. Each response that arrives is then
 * checked and either becomes an error or is passed on. A passed response may have its message
 * replaced, or may trigger a user logout first.
 */
package com.platform.carbon.http.response;

import android.text.TextUtils;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.http.exception.ExceptionHelper;
import com.platform.carbon.http.exception.NetException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class ApiResponseTransformer {

    /**
     * 统一转换数据结果和预处理内容，并且处理事件
     *
     * @param <T> 泛型
     * @return 转换链表
     */
    public static <T> ObservableTransformer<ApiResponse<T>, ApiResponse<T>> transform() {
        // onErrorResumeNext sits before flatMap, so only upstream errors go through
        // ExceptionHelper. The NetException errors created in ResponseFunction reach the
        // subscriber as they are.
        return apiResponseObservable -> apiResponseObservable
                .onErrorResumeNext(new ErrorResumeFunction<>())
                .flatMap(new ResponseFunction<>());
    }

    /**
     * 错误结果转换，将Throwable交由ExceptionHelper统一处理
     *
     * @param <T> 泛型
     */
    private static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<? extends ApiResponse<T>>> {
        @Override
        public ObservableSource<? extends ApiResponse<T>> apply(Throwable throwable) {
            // Ends the stream with whatever ExceptionHelper returns as the error; no response is
            // emitted.
            return Observable.error(ExceptionHelper.handleException(throwable));
        }
    }

    /**
     * Api请求结果转换和预处理
     *
     * @param <T> 泛型
     */
    private static class ResponseFunction<T> implements Function<ApiResponse<T>, ObservableSource<ApiResponse<T>>> {
        @Override
        public ObservableSource<ApiResponse<T>> apply(ApiResponse<T> response) {
            // A missing response and a missing code both fail with code "1002", but each uses a
            // different message resource.
            if (response == null) {
                return Observable.error(new NetException("1002", R.string.network_failed_err));
            }
            String code = response.getCode();
            // TextUtils.isEmpty treats both null and "" as empty, so either fails here.
            if (TextUtils.isEmpty(code)) {
                return Observable.error(new NetException("1002", R.string.network_code_err));
            }

            //统一处理返回码类消息
            if (code.equals("429") || code.equals("500") || code.equals("30")) {
                response.setMessage("网络遇到问题，请稍后再试");

            }

            // Logout is a side effect only; the response still goes downstream, so subscribers
            // also see the login-invalid code.
            if (code.equals(ApiResponse.ApiStatus.STATUS_LOGIN_INVALID)) {
                Global.userLogOut();
            }
            return Observable.just(response);
        }
    }
}
