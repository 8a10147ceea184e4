/*
 * Builds the shared request parameters and merges them into outgoing requests. The parameters are
 * a token when a user with a non-empty token is logged in, plus app and device fields from
 * Global's AppInfoBean. For GET they become query parameters, and for POST they become form or
 * multipart fields. They can also form the base of a JSON body. getCommonParams and
 * getCommonParamsJson read Global on every call, so the values follow the current login state. The
 * map form also adds "channel", while the JSON form does not.
 */
package com.platform.carbon.http.interceptor;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.platform.carbon.app.Global;
import com.platform.carbon.base.bean.AppInfoBean;
import com.platform.carbon.database.entity.UserInfoBean;
import com.platform.carbon.http.HttpConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe  网络请求统一参数处理类
 */

public class ApiRequestHeader {

    /**
     * Each call returns a new instance, and since the class holds no fields, any instance behaves
     * the same.
     */
    public static ApiRequestHeader getInstance() {
        return new ApiRequestHeader();
    }

    private ApiRequestHeader() {
    }

    /**
     *  GET添加公共参数
     */
    public HttpUrl getRequestCommonParam(Request request) {
        // Starting from the request's own URL keeps its existing query. addQueryParameter appends,
        // so a key already present in the URL ends up twice instead of being replaced.
        HttpUrl.Builder httpUrl = request.url().newBuilder();
        ArrayMap<String, String> paramsMap = getCommonParams();
        if (paramsMap != null && paramsMap.size() > 0) {
            for (int i = 0; i < paramsMap.size(); i++) {
                String key = paramsMap.keyAt(i);
                String value = paramsMap.get(key);
                httpUrl.addQueryParameter(key, value);
            }
        }
        return httpUrl.build();
    }

    /**
     *  Post添加公共参数
     */
    public RequestBody postRequestCommonParam(Request request) {
        // The map is empty only when there is no usable token and no AppInfoBean; in that case the
        // original body is returned untouched.
        ArrayMap<String, String> paramsMap = getCommonParams();
        if (paramsMap != null && paramsMap.size() > 0) {
            if (request.body() != null && request.body() instanceof MultipartBody) {
                // Multipart bodies are rebuilt as FORM type, with the common fields first and then
                // every original part in its original order.
                MultipartBody.Builder formBodyBuilder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                //公共参数添加
                for (int i = 0; i < paramsMap.size(); i++) {
                    String key = paramsMap.keyAt(i);
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    // Null values are sent as empty strings because OkHttp's form builders do not
                    // accept null.
                    String value = paramsMap.get(key) == null ? "" : paramsMap.get(key);
                    formBodyBuilder.addFormDataPart(key, value);
                }
                //原表单文件参数添加
                if (request.body() != null) {
                    List<MultipartBody.Part> partList = ((MultipartBody) request.body()).parts();
                    if (partList != null && partList.size() > 0) {
                        for (MultipartBody.Part part : partList) {
                            formBodyBuilder.addPart(part);
                        }
                    }
                }
                return formBodyBuilder.build();
            } else {
                // Non-multipart bodies are replaced by a new form body. Only a FormBody has its
                // fields copied, so any other body type, or a null body, leaves only the common
                // fields.
                FormBody.Builder formBody = new FormBody.Builder();
                //公共参数添加
                for (int i = 0; i < paramsMap.size(); i++) {
                    String key = paramsMap.keyAt(i);
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    String value = paramsMap.get(key) == null ? "" : paramsMap.get(key);
                    formBody.add(key, value);
                }
                //原表单文本参数添加
                if (request.body() != null && request.body() instanceof FormBody) {
                    FormBody originBody = (FormBody) request.body();
                    if (originBody != null & originBody.size() > 0) {
                        for (int i = 0; i < originBody.size(); i++) {
                            // Original fields go after the common ones, and a name present in both
                            // is sent twice.
                            formBody.add(originBody.name(i), originBody.value(i));
                        }
                    }
                }
                return formBody.build();
            }
        } else {
            return request.body();
        }
    }

    /**
     * Json请求实体
     */
    public RequestBody getJsonRequestBody() {
        // Produces a JSON body that contains only the common parameters.
        return getJsonRequestBody(null);
    }

    /**
     * Caller entries are merged over the common JSON, and a matching key replaces the common
     * value. Null values are skipped, and every other value is stringified, so {"page": 2} is sent
     * as "page":"2".
     */
    public RequestBody getJsonRequestBody(Map object) {
        JSONObject json = getCommonParamsJson();
        try {
            if (object != null && object.size() > 0) {
                for (Object key : object.entrySet()) {
                    Map.Entry entry = (Map.Entry) key;
                    Object value = entry.getValue();
                    if (value != null) {
                        json.put(String.valueOf(entry.getKey()), String.valueOf(value));
                    }
                }
            }
        } catch (Exception e) {
            // A failure part way through is only printed; the body is still built from whatever
            // was put before it.
            e.printStackTrace();
        }
        return RequestBody.create(HttpConstant.CONTENT_TYPE_JSON, json.toString());

    }

    /**
     * Json请求实体,value为lsit的情况
     */
    public RequestBody getJsonRequestListBody(HashMap object) {
        // Unlike getJsonRequestBody, values go to JSONObject.put unconverted rather than through
        // String.valueOf.
        JSONObject json = getCommonParamsJson();
        try {
            if (object != null && object.size() > 0) {
                for (Object key : object.entrySet()) {
                    Map.Entry entry = (Map.Entry) key;
                    Object value = entry.getValue();
                    if (value != null) {
                        json.put(String.valueOf(entry.getKey()), value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RequestBody.create(HttpConstant.CONTENT_TYPE_JSON, json.toString());
    }

    /**
     * Same fields as getCommonParams except that "channel" is absent.
     */
    private JSONObject getCommonParamsJson() {
        AppInfoBean appInfoBean = Global.getAppInfoBean();
        UserInfoBean user = Global.getUserInfoBean();
        JSONObject jsonObject = new JSONObject();
        try {
            if (user != null && !TextUtils.isEmpty(user.getToken())) {
                jsonObject.put("token", user.getToken());
            }
            if (appInfoBean != null) {
                String version = "";
                // For example, versionName "1.2.0" with versionCode 12 gives
                // "1.2.0_VersionCode_12".
                version = appInfoBean.getVersionName() + "_VersionCode_" + appInfoBean.getVersionCode();
                jsonObject.put("platform", appInfoBean.getPlatform());
                jsonObject.put("model", appInfoBean.getModel());

                jsonObject.put("appChannel", "qtx");
                jsonObject.put("version", version);
                jsonObject.put("deviceCoding", appInfoBean.getDeviceCoding());
                jsonObject.put("language", appInfoBean.getLanguage());
                jsonObject.put("systemversion", appInfoBean.getSystemVersion());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 公共的全局参数
     */
    private ArrayMap<String, String> getCommonParams() {
        // ArrayMap orders entries by key hash, so the parameters do not come out in insertion
        // order.
        AppInfoBean appInfoBean = Global.getAppInfoBean();
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        UserInfoBean user = Global.getUserInfoBean();
        // The token is included only for a logged-in user whose token is non-empty.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            paramsMap.put("token", user.getToken());
        }
        if (appInfoBean != null) {
            String version = appInfoBean.getVersionName() + "_VersionCode_" + appInfoBean.getVersionCode();
            paramsMap.put("platform", appInfoBean.getPlatform());
            paramsMap.put("model", appInfoBean.getModel());
            paramsMap.put("version", version);
            paramsMap.put("appChannel", "qtx");
            paramsMap.put("channel", "qtx");
            paramsMap.put("deviceCoding", appInfoBean.getDeviceCoding());
            paramsMap.put("language", appInfoBean.getLanguage());
            paramsMap.put("systemversion", appInfoBean.getSystemVersion());
        }
        return paramsMap;
    }

}
