/*
 * Unchecked failure that carries a status code and the text shown to the user, which is also the
 * exception message. The resource-id constructor turns the id into text through the application
 * instance.
 */
package com.platform.carbon.http.exception;

import com.platform.carbon.app.MyApplication;

/**
 * A request failure with its code and the message the user sees.
 */
public class NetException extends RuntimeException {

    private final String code;
    private final String errMsg;

    public NetException(String code, String errMsg) {
        super(errMsg);
        this.code = code;
        this.errMsg = errMsg;
    }

    public NetException(String code, int msgRes) {
        // If there is no application instance yet, the message becomes an empty string instead of
        // failing.
        this(code, MyApplication.getInstance() != null ? MyApplication.getInstance().getString(msgRes) : "");
    }

    public String getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
