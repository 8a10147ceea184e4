/*
 * Shared JSON content-type values, one as a header string and one as an OkHttp MediaType.
 */
package com.platform.carbon.http;

import okhttp3.MediaType;

public class HttpConstant {
    public static final String CONTENT_TYPE_JSON_STR = "Content-Type: application/json";
    public static final MediaType CONTENT_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
}
