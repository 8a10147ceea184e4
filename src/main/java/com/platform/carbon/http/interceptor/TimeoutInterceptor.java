/*
 * Interceptor that overrides the connect, read and write timeouts for each request through the
 * Chain's with-timeout methods. All three timeouts default to 5 seconds. The single-value
 * constructor and setTimeout set all three to the same number of seconds.
 */
package com.platform.carbon.http.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @describe 动态设定超时时间
 */

public class TimeoutInterceptor implements Interceptor {

    private int connectTimeoutSecond = 5;
    private int readTimeoutSecond = 5;
    private int writeTimeoutSecond = 5;

    public TimeoutInterceptor(){
    }

    public TimeoutInterceptor(int timeoutSecond){
        setTimeout(timeoutSecond);
    }

    public TimeoutInterceptor(int connectTimeoutSecond,int readTimeoutSecond,int writeTimeoutSecond){
        this.connectTimeoutSecond =connectTimeoutSecond;
        this.readTimeoutSecond =readTimeoutSecond;
        this.writeTimeoutSecond =writeTimeoutSecond;
    }

    /**
     * Later requests pick up the new value, because intercept reads the fields each time it runs.
     */
    public void setTimeout(int timeoutSecond){
        this.connectTimeoutSecond =timeoutSecond;
        this.readTimeoutSecond =timeoutSecond;
        this.writeTimeoutSecond =timeoutSecond;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The adjusted chain applies only to this call, and the client's own timeout settings stay
        // unchanged.
        return chain.withConnectTimeout(connectTimeoutSecond, TimeUnit.SECONDS)
                .withReadTimeout(readTimeoutSecond, TimeUnit.SECONDS)
                .withWriteTimeout(writeTimeoutSecond, TimeUnit.SECONDS)
                .proceed(request);
    }
}
