/*
 * OkHttp interceptor that adds shared parameters and headers to each request before passing it on.
 * POST requests whose body is not JSON get the common parameters merged into the body through
 * ApiRequestHeader. JSON POST bodies keep their content and only receive headers. Every other
 * method goes through handleGet, which appends the common parameters to the URL. Each path adds a
 * "channel" header, and also a "token" header when a user with a non-empty token exists.
 */
package com.platform.carbon.http.interceptor;

import android.text.TextUtils;

import com.platform.carbon.app.Global;
import com.platform.carbon.database.entity.UserInfoBean;
import com.platform.carbon.http.HttpConstant;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oriRequest = chain.request();
        // Methods other than POST, such as PUT or DELETE, take the GET path. newBuilder keeps
        // their body, and only the URL changes.
        if (TextUtils.equals("POST", oriRequest.method())) {
            return chain.proceed(handlerPost(oriRequest));
        }
        return chain.proceed(handleGet(oriRequest));
    }

    private Request handlerPost(Request oriRequest) {
        Request request;
        // The JSON test is exact MediaType equality, so a JSON type with a different charset
        // parameter takes the form-merging path.
        if (oriRequest.body() == null || oriRequest.body().contentType() == null || !oriRequest.body().contentType().equals(HttpConstant.CONTENT_TYPE_JSON)) {
            RequestBody requestBody = ApiRequestHeader.getInstance().postRequestCommonParam(oriRequest);
            UserInfoBean user = Global.getUserInfoBean();
            if (user != null && !TextUtils.isEmpty(user.getToken())) {
                request = oriRequest.newBuilder()
                        .addHeader("token", user.getToken())
                        .addHeader("channel", "qtx")
                        .post(requestBody)
                        .build();
            } else {
                request = oriRequest.newBuilder()
                        .post(requestBody)
                        .addHeader("channel", "qtx").build();
            }

            return request;
        }
        // JSON bodies are not rewritten, so they hold the common fields only if they were built
        // with getJsonRequestBody.
        UserInfoBean user = Global.getUserInfoBean();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            // addHeader appends, so a "token" or "channel" header already on the request is sent
            // twice.
            request = oriRequest.newBuilder()
                    .addHeader("token", user.getToken())
                    .addHeader("channel", "qtx")
                    .build();
        } else {
            request = oriRequest.newBuilder()
                    .addHeader("channel", "qtx").build();
        }
        return request;
    }

    private Request handleGet(Request oriRequest) {
        // The query gains the common parameters, while the headers follow the same token rule as
        // the POST path.
        HttpUrl httpUrl = ApiRequestHeader.getInstance().getRequestCommonParam(oriRequest);
        Request request;
        UserInfoBean user = Global.getUserInfoBean();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            request = oriRequest.newBuilder()
                    .addHeader("token", user.getToken())
                    .addHeader("channel", "qtx")
                    .url(httpUrl).build();
        } else {
            request = oriRequest.newBuilder()
                    .url(httpUrl).addHeader("channel", "qtx").build();
        }
        return request;
    }
}
