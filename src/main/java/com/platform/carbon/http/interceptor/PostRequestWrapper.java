/*
 * Mutable holder pairing a request body with an optional signature string.
 */
package com.platform.carbon.http.interceptor;

import okhttp3.RequestBody;

public class PostRequestWrapper {
    private RequestBody requestBody;
    /**
     * Stays null when the one-argument constructor is used, until setSignInfo is called.
     */
    private String signInfo;

    public PostRequestWrapper(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public PostRequestWrapper(RequestBody requestBody, String signInfo) {
        this.requestBody = requestBody;
        this.signInfo = signInfo;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public String getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(String signInfo) {
        this.signInfo = signInfo;
    }
}
