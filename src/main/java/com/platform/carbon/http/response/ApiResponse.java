/*
 * Generic envelope that Gson fills from backend JSON. A failure can be wrapped into it through the
 * NetException constructor, so callers check successes and errors on one type. Status checks
 * compare the string code exactly, and a missing code counts as neither success nor a destroyed
 * account.
 */
package com.platform.carbon.http.response;

import com.google.gson.annotations.SerializedName;
import com.platform.carbon.http.exception.NetException;

/**
 * The backend's answer envelope: {"code": "...", "message": "...", "data": ...}.
 */
public class ApiResponse<T> {

    /**
     * Codes are compared as strings, so "200" matches and "0200" does not.
     */
    public static class ApiStatus {
        /**
         * 成功
         */
        public static final String STATUS_OK = "200";
        /**
         * 登录失效
         */
        public static final String STATUS_LOGIN_INVALID = "401";
        /**
         * 用户未实名
         */
        public static final String NO_REAL_NAME = "403";
        /**
         * 账号已注销
         */
        public static final String DESTROY_ACCOUNT = "410";
    }

    private String code;
    /**
     * The JSON may send either message or msg. If both appear, Gson keeps the one it reads last.
     */
    @SerializedName(value = "message", alternate = {"msg"})
    private String message;
    private T data;

    public ApiResponse() {
    }

    public ApiResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public ApiResponse(NetException exception) {
        this(exception.getCode(), exception.getErrMsg());
    }

    /**
     * Called on the constant, so a null code gives false instead of throwing.
     */
    public boolean isSuccess() {
        return ApiStatus.STATUS_OK.equals(code);
    }

    public boolean isDestroyAccount() {
        return ApiStatus.DESTROY_ACCOUNT.equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
