/*
 * Assembles the interceptor list for an API interface and passes it, with the class, to
 * ApiProvider.generateApi. Caller-supplied interceptors come first, then the request interceptor,
 * then body-level logging, and last a timeout interceptor when the interface carries a timeout
 * annotation. The method is synchronized, so concurrent calls build their lists one at a time.
 */
package com.platform.carbon.http;

import com.platform.carbon.http.annotation.TimeoutAnnotation;
import com.platform.carbon.http.annotation.TimeoutDetailAnnotation;
import com.platform.carbon.http.interceptor.RequestInterceptor;
import com.platform.carbon.http.interceptor.TimeoutInterceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiHelper {

    private static final String TAG = "ApiHelper";

    public synchronized static <T> T generateApi(Class<T> cls, Interceptor... interceptors) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs the headers and bodies of both requests and responses.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        Interceptor reqInterceptor = new RequestInterceptor();
        // Copies the varargs into an ArrayList because the list from Arrays.asList is fixed-size
        // and would reject add.
        List<Interceptor> list = new ArrayList<>(Arrays.asList(interceptors));
        list.add(reqInterceptor);
        list.add(interceptor);
        // Skips the timeout lookup for classes that carry no annotations at all.
        if (cls.getAnnotations() != null && cls.getAnnotations().length > 0) {
            TimeoutAnnotation annotation = cls.getAnnotation(TimeoutAnnotation.class);
            TimeoutDetailAnnotation detailAnnotation = cls.getAnnotation(TimeoutDetailAnnotation.class);
            TimeoutInterceptor timeoutInterceptor = null;

            // TimeoutAnnotation wins when both annotations are present, and its single value is
            // used without a positivity check.
            if (annotation != null) {
                int timeout = annotation.timeout();
                timeoutInterceptor = new TimeoutInterceptor(timeout);
            } else if (detailAnnotation != null) {
                int connectTimeout = detailAnnotation.connectTimeout();
                int readTimeout = detailAnnotation.readTimeout();
                int writeTimeout = detailAnnotation.writeTimeout();
                // All three values must be positive. For example, (10, 0, 10) fails the check, so
                // no timeout interceptor is added.
                if ((connectTimeout > 0) && (readTimeout > 0) && (writeTimeout > 0)) {
                    timeoutInterceptor = new TimeoutInterceptor(connectTimeout, readTimeout, writeTimeout);
                }
            }
            if (timeoutInterceptor != null) {
                list.add(timeoutInterceptor);
            }
        }

        Interceptor[] arr = new Interceptor[list.size()];
        list.toArray(arr);
        return ApiProvider.generateApi(cls, arr);
    }

}
