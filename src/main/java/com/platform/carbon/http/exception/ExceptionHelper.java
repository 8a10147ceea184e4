/*
 * Turns any Throwable from an HTTP call into a NetException that carries a string code and a
 * message resource id. JSON and parse failures become PARSE_ERROR with network_parse_err.
 * HttpException, connect, unknown-host, timeout and SSL handshake failures become NETWORK_ERROR. A
 * NetException passes through unchanged, and anything else, null included, becomes UNKNOWN.
 */
package com.platform.carbon.http.exception;

import android.net.ParseException;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.platform.carbon.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHelper {
    /**
     * 未知错误
     */
    public static final String UNKNOWN = "1000";
    /**
     * 解析错误
     */
    public static final String PARSE_ERROR = "1001";
    /**
     * 网络错误
     */
    public static final String NETWORK_ERROR = "1002";

    public static NetException handleException(Throwable e) {
        if (e != null) {
            // Logging is skipped for null, but null still reaches the final else, because
            // instanceof is false for null.
            Log.e("OkHttp", e.toString());
        }
        NetException netException;
        if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {

            netException = getParseException();

        } else if (e instanceof HttpException) {

            netException = getNetworkException();

        } else if (e instanceof ConnectException) {

            netException = getNetworkException();

        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {

            netException = getNetworkException();

        } else if (e instanceof SSLHandshakeException) {

            netException = getNetworkException();

        } else {

            // Returning the same object keeps whatever code and message the NetException already
            // carries, rather than replacing them with UNKNOWN.
            if (e instanceof NetException) {
                return (NetException) e;
            }
            netException = new NetException(UNKNOWN, R.string.network_failed_err);
        }
        return netException;
    }

    /**
     * Each call builds a new NetException, so callers never share one instance.
     */
    public static NetException getNetworkException() {
        return new NetException(NETWORK_ERROR, R.string.network_failed_err);
    }

    public static NetException getParseException() {
        return new NetException(PARSE_ERROR, R.string.network_parse_err);
    }
}
