/*
 * Creates Retrofit service proxies on an OkHttp client with fixed connect, read and write
 * timeouts, RxJava2 call adapters and Gson conversion. When the backend system property holds a
 * URL that parses, generateApi first adds an interceptor that moves every request to that URL's
 * scheme, host and port, and also uses the URL as the base URL. Each call builds a new client and
 * a new Retrofit, so services share nothing.
 */
package com.platform.carbon.http;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. The API interfaces name absolute URLs; when the system property
 * {@code carbon.backend} is set (e.g. http://127.0.0.1:8090), every request's scheme, host and port
 * are pointed at it.
 */
public class ApiProvider {

    public static final String BACKEND_PROPERTY = "carbon.backend";
    private static final String BASE_URL = "https://api.app-backend.example/";

    public static <T> T generateApi(Class<T> cls, Interceptor... interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // Read once per call and captured by the interceptor; a null result turns off both the
        // rewrite and the base-URL switch.
        final HttpUrl backend = backendUrl();
        if (backend != null) {
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                // Path and query stay as they are: an https request on the default port with path
                // /v1/user goes out with the override's scheme, host and port and still has path
                // /v1/user.
                HttpUrl url = request.url().newBuilder()
                        .scheme(backend.scheme())
                        .host(backend.host())
                        .port(backend.port())
                        .build();
                return chain.proceed(request.newBuilder().url(url).build());
            });
        }
        // Caller interceptors are added after the rewrite, so they see the redirected URL.
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(backend != null ? backend.toString() : BASE_URL)
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(cls);
    }

    private static HttpUrl backendUrl() {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (TextUtils.isEmpty(backend)) {
            return null;
        }
        // HttpUrl.parse returns null for text it cannot parse, which means the fixed base URL is
        // used.
        return HttpUrl.parse(backend);
    }
}
