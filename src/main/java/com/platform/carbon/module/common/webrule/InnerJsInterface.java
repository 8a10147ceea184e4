/*
 * Exposes a JavaScript bridge that lets web pages inside the app read login, device and version
 * data, run fixed-key crypto, and trigger native actions such as login, scanning, sharing, picture
 * saving, location, maps, WeChat mini programs and dialogs. Bridge methods are called by the
 * WebView on a background thread, not the main thread, so most methods that touch views or start
 * activities post their work with runOnUiThread. Reads come from the Global user and app info
 * beans or from MyApplication's stored strings. Actions are routed to the hosting activity or
 * fragment through instanceof checks, so a host type missing from a chain silently ignores the
 * call. The only mutable state is weiXinH5PayRefer; activity and fragment are fixed at
 * construction.
 */
package com.platform.carbon.module.common.webrule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.base.function.BaseWebViewActivity;
import com.platform.carbon.dialog.CommentDialog;
import com.platform.carbon.dialog.EvaDialog;
import com.platform.carbon.dialog.VerificationCodeDialog;
import com.platform.carbon.event.RealNameSuccessEvent;
import com.platform.carbon.event.ShowLoadingEvent;
import com.platform.carbon.function.MapLocationUtils;
import com.platform.carbon.function.SavePictureHelper;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.module.action.ActionActivity;
import com.platform.carbon.module.action.ActionFragment;
import com.platform.carbon.module.action.ShopFragment;
import com.platform.carbon.module.common.CaptureActivity;
import com.platform.carbon.module.common.WebActivity;
import com.platform.carbon.module.common.WebActivity2;
import com.platform.carbon.module.common.WebActivity3;
import com.platform.carbon.module.login.LoginActivity;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.material.MaterialListActivity;
import com.platform.carbon.module.personal.CarbonFragment;
import com.platform.carbon.module.personal.TeamFragment;
import com.platform.carbon.module.settings.TeamManageActivity;
import com.platform.carbon.module.sign.SignActivity;
import com.platform.carbon.share.ShareHelper;
import com.platform.carbon.utils.AESEncrypt;
import com.platform.carbon.utils.CommonUtil;
import com.platform.carbon.utils.RSAEncrypt;
import com.platform.clib.utils.ClipboardUtils;
import com.platform.clib.utils.DeviceUtils;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.TimeUtils;
import com.platform.clib.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class InnerJsInterface {

    /**
     * Public constant that callers can use as the name under which this object is added to a
     * WebView; page script then reaches these methods through that name.
     */
    public static final String INTERFACE_NAME = "CarbonWebView";

    /**
     * Nearly every method dereferences this host activity. The one-argument constructor leaves
     * fragment null, so fragment branches in the routing chains never match and the activity
     * checks decide instead.
     */
    private FragmentActivity activity;
    private Fragment fragment;
    /**
     * Holds the referUrl from the last registWeiXinH5Pay call, for other code to read through the
     * getter; it stays null until a page registers one.
     */
    private String weiXinH5PayRefer;

    public InnerJsInterface(FragmentActivity activity) {
        this.activity = activity;
    }

    public InnerJsInterface(FragmentActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public String getWeiXinH5PayRefer() {
        return weiXinH5PayRefer;
    }

    public void setWeiXinH5PayRefer(String weiXinH5PayRefer) {
        this.weiXinH5PayRefer = weiXinH5PayRefer;
    }

    /**
     * Returns an empty string rather than null when no user is logged in, so page script can test
     * the result for emptiness.
     */
    @JavascriptInterface
    public String getTokenForH5() {
        if (Global.isLogin()) {
            return Global.getUserInfoBean().getToken();
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public String getDeviceCoding() {
        return Global.getAppInfoBean().getDeviceCoding();
    }

    /**
     * Unlike getTokenForH5 there is no login check, so the result is whatever the current user
     * bean holds.
     */
    @JavascriptInterface
    public String getPhoneForH5() {
        return Global.getUserInfoBean().getPhone();
    }

    @JavascriptInterface
    public String getUserIdForH5() {
        return Global.getUserInfoBean().getUserId();
    }

    /**
     * Any exception while building the JSON is printed and turned into an empty string, so the
     * page always gets a string back.
     */
    @JavascriptInterface
    public String getUserInfo() {
        try {
            return Global.getUserInfoBean().getSimpleJsonString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * No catch here, unlike getUserInfo, so an exception from the app info bean propagates out of
     * the bridge call instead of becoming an empty string.
     */
    @JavascriptInterface
    public String getVersionForH5() throws Exception {
        return Global.getAppInfoBean().getVersionName();
    }

    @JavascriptInterface
    public int getVersionCodeForH5() throws Exception {
        return Global.getAppInfoBean().getVersionCode();
    }

    /**
     * Request code 100 lets the host's activity-result handling recognise the login result. The
     * call is posted to the UI thread because bridge calls arrive on a background thread.
     */
    @JavascriptInterface
    public void loginForH5() {
        activity.runOnUiThread(() -> LoginActivity.start(activity, 100));
    }

    @JavascriptInterface
    public void skipToBrowser(String url) {
        // The URL is handed to any app registered for ACTION_VIEW on it; Uri.parse does not
        // validate the string first.
        activity.runOnUiThread(() -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        });
    }

    @JavascriptInterface
    public void finishPage() {
        // Setting RESULT_OK before finish lets the activity that started this page see a
        // successful return.
        activity.runOnUiThread(() -> {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        });
    }

    /**
     * Uses a fixed key literal and a page-supplied IV; a null result from AESEncrypt becomes an
     * empty string, so failure and empty output look the same to the page.
     */
    @JavascriptInterface
    public String encryptByAES(String data, String iv) {
        String result = AESEncrypt.encrypt(data, "vFVpq9Mygr8uhLaz", iv);
        return result == null ? "" : result;
    }

    @JavascriptInterface
    public String decryptByAES(String data, String iv) {
        String result = AESEncrypt.decrypt(data, "vFVpq9Mygr8uhLaz", iv);
        return result == null ? "" : result;
    }

    /**
     * Encrypts with the embedded key literal through RSAEncrypt; both thrown exceptions and a null
     * result come back as an empty string.
     */
    @JavascriptInterface
    public String encryptByRSA(String data) {
        try {
            String str = RSAEncrypt.encryptByPubKey(data,
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlpdwJ4Xc6G6IEC5YhRT/WwUtdmzjRYP45/Km82vHB98kL1Y19w5O154+fa3i6TSswyF9Olik7dezr4eLPfwTjQRZJTNPOZcCLd9oenBOnlb+I3xWmPwrHb6HSF4Y34mK8l5Runq1Brt2wHXg6rnZyYpYAevzwVk63MRvGwImMEViQdivH00OsfhEqCeKHge6AkcmZkDqb5afg8VfNDXr6DVH1TH8bGQLZxpNbuIRibLEGYx9f7BlKkAJmXgXIkVTEevCV+0GeghP/PCjDv0VfEhdxvw+RVEwtDSN9+L/PSYcc+Vl1jVcfc13khfQyq/Qpxj/hUwXNY4ie9LUo+pv6wIDAQAB");
            return str == null ? "" : str;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Passes the same key literal as encryptByRSA to RSAEncrypt.decryptByPubKey; any failure
     * yields an empty string.
     */
    @JavascriptInterface
    public String decryptByRSA(String data) {
        try {
            String str = RSAEncrypt.decryptByPubKey(data,
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlpdwJ4Xc6G6IEC5YhRT/WwUtdmzjRYP45/Km82vHB98kL1Y19w5O154+fa3i6TSswyF9Olik7dezr4eLPfwTjQRZJTNPOZcCLd9oenBOnlb+I3xWmPwrHb6HSF4Y34mK8l5Runq1Brt2wHXg6rnZyYpYAevzwVk63MRvGwImMEViQdivH00OsfhEqCeKHge6AkcmZkDqb5afg8VfNDXr6DVH1TH8bGQLZxpNbuIRibLEGYx9f7BlKkAJmXgXIkVTEevCV+0GeghP/PCjDv0VfEhdxvw+RVEwtDSN9+L/PSYcc+Vl1jVcfc13khfQyq/Qpxj/hUwXNY4ie9LUo+pv6wIDAQAB");
            return str == null ? "" : str;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Produces a SHA-256 signature of data through RSAEncrypt.sha256Sign with the embedded key
     * literal; exceptions and null both map to an empty string.
     */
    @JavascriptInterface
    public String getSignature(String data) {
        try {
            String str = RSAEncrypt.sha256Sign(data, "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQClxyvbYW511+RjDvMXL7jLwexcOIc3Jcq/MJHn+NS9/MBEGb4+91q0p+HOOmirpTRMdoASjAGhrjLk5ZDWE5e5+h6KNYIQCVK5SaY51ADMF778YjPYGv1IkDBvB/YaqoSUpPfR8qSvUZZEB41UT1d6VDsBAouzyYGLDc0mKh0GvEu18rl4H+jOUv1GFc5fyzDcSdXtn+QFg7nNCZQKJVVSLl/9IohHL9+lQIpY1WlCp4uSzYiggn6XVcPobS0Obodo9K7VZzJcMQC8+UGDrITF6jK92W2lvriNFJglcbsSuEeSYiq75hByfkKd8c2W+ubztozcJJiRFJDBi+fbtx//SqDOTJQPghYVP/BZ4BB2b7i2mip72Q70ZdOeMq3Zd0/zExUImPjPu7W9S1IVanF1zqlr9YVMjz56ZLpr1a1w+H0G88eD1FJISjEHyiKhl0Hw6Li8o6EafHO9Q8GE5IKcx2W/cCcXAPzJrMVy2C4cStilydh0iRPaLFRB+e9mSE0cOLTMx3W14wzOZBMUhH3FoUd3HWD2OwW9QEY/Q9KOUa8YdNVdMFpqdLJbMQMTaP1kaS0lsFQHY5i6EEiGov8CbayF40klt7J1vnuX8Se39K4TDPzs2WRj7bIrF5WHrX9JTD403QNq+cJXE2UjCfwdCVmUNbWzUXcUPJ1Kz003Ghnkv+opmOxloGHAnTWFdk0XuVkB6P/xl/1MdaHeNqar4ghvqnVHi8S4mgtxta+R5CB7FzOKg58ikmSF+5MQSa2dJycs/uOe/xiHGGovnn3PjIk496sir/lNXBALqz7F3qFh+8ngTbUpxNDdpLYqTqdfpttfjFCErDUnadFaIzyzSiE7bINPaeqC7BGPCaELnTWUs462gzWWBro7Pd3XXbJx7RrvRgKvbkrbERL3aQHhBdLGdX0e+nLJ+ko1/32VWnMxJcA1Er2V2uZmXVuO/uAhlPVB0EEmmwnb6D2VCWLC5CGAJa0hEFjp1TA7IjNsmMwFs+ca/i2OQ8uRzHaF/OcUyZMX7DQqzMbLCt5NSDcf3FUBzFllc/X/lHt2OuC5sMRKaa7vsqiqU9o45RC4mIEhBbUECmdkBJ1fMTLP4utRsqEwQKvS9rJS5JHVjRoS+5t0/4WP9AQyYJ85ZRN9HzFq6d2e2X7cJbEkgUWfDkhAhEhftDOTfoxmVlP8ve7gjOA3ATUogs/UXKG+cDoKw6wKQBHlHjTWPrlI/hc2gTkm7rrFET+Re5j7cP2Xk8VIGX6vgguwnxT1It5gRBsGsPBlqoKbBSneh81Muoao4H3OpbiNqB/CEuHBrjtN1zPA7t7UaM07WNS30yEtlHueutOYXnYGIfbo3a8dHJ831o0YLzYP3RbC4GlSd7vILuw32A+35HW0sx3ZqAPSbUnPelH2IzQtkbVNgiSpNd2ZIFET9smUr77n8qoCX3RVOWDxv3BfuZU3CLeiwJ8UG2ANu0GRQN2EBhKdtssJL9FWvnXc/kSzuccD+GIfEUGfjRBMiwum+2x8F02B8ATBob5RtUG3444hx+a/G4+0vqnLLTKn9jF24eUu90n2Ol==");
            return str == null ? "" : str;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Expects JSON with latitude, longitude, title and address; each missing key becomes an empty
     * string. For example, {"latitude":"30.1","longitude":"120.2","title":"A"} passes address "".
     * Note that selectMap takes longitude before latitude. Malformed JSON is caught and nothing is
     * shown.
     */
    @JavascriptInterface
    public void skipToMapLocation(String jsonParam) {
        activity.runOnUiThread(() -> {
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                String latitude = jsonObject.optString("latitude", "");
                String longitude = jsonObject.optString("longitude", "");
                String name = jsonObject.optString("title", "");
                String address = jsonObject.optString("address", "");
                MapLocationUtils.selectMap(activity, longitude, latitude, name, address);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The assignment runs later on the UI thread, so a getter call made right after this bridge
     * call may still see the previous value. A JSON without referUrl stores an empty string.
     */
    @JavascriptInterface
    public void registWeiXinH5Pay(String jsonParam) {
        activity.runOnUiThread(() -> {
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                weiXinH5PayRefer = jsonObject.optString("referUrl", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The callback name is stored on the host before the scanner starts, so the scan result can be
     * delivered to the page's method. An empty callback or a host that is not a
     * BaseWebViewActivity means no scanner opens.
     */
    @JavascriptInterface
    public void openScanModule(final String callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(callback)) {
                    return;
                }
                if (activity instanceof BaseWebViewActivity) {
                    int requestCode = ((BaseWebViewActivity) activity).getScanRequestCode();
                    ((BaseWebViewActivity) activity).setScanCallbackMethod(callback);
                    CaptureActivity.start(activity, requestCode);
                }
            }
        });
    }

    @JavascriptInterface
    public void openThirdPermission(final String schema) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(schema)) {
                    return;
                }
                try {
                    Intent intent = Intent.parseUri(schema, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // getQueryParameter throws for non-hierarchical URIs such as "mailto:x",
                        // so this fallback has its own catch to keep a bad schema from escaping
                        // the bridge call.
                        Uri uri = Uri.parse(schema);
                        String appName = uri.getQueryParameter("appName");
                        ToastUtil.showText(activity, activity.getString(R.string.txt_permission_open_fail_format, appName));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Launches the same way as openThirdPermission. When the launch fails, the page's callback
     * name is handed to the host instead of a toast, so the host can report back to the page.
     */
    @JavascriptInterface
    public void openThirdApp(final String schema, String callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(schema)) {
                    return;
                }
                try {
                    Intent intent = Intent.parseUri(schema, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // Only the first matching branch runs, and fragments are checked before
                        // activities, so a fragment hosted inside ActionActivity gets the
                        // callback, not the activity. A host type not listed here drops the
                        // callback.
                        if (fragment != null && fragment instanceof ActionFragment) {
                            ((ActionFragment) fragment).setCallBack(callback);
                        } else if (fragment != null && fragment instanceof ShopFragment) {
                            ((ShopFragment) fragment).setCallBack(callback);
                        } else if (fragment instanceof CarbonFragment) {
                            ((CarbonFragment) fragment).setCallBack(callback);
                        } else if (fragment instanceof TeamFragment) {
                            ((TeamFragment) fragment).setCallBack(callback);
                        } else if (activity instanceof ActionActivity) {
                            ((ActionActivity) activity).setCallBack(callback);
                        } else if (activity != null && activity instanceof WebActivity) {
                            ((WebActivity) activity).setCallBack(callback);
                        }else if (activity != null && activity instanceof WebActivity2) {
                            ((WebActivity2) activity).setCallBack(callback);
                        }else if (activity != null && activity instanceof WebActivity3) {
                            ((WebActivity3) activity).setCallBack(callback);
                        }
                    } catch (Exception e1) {
                        // Errors from the host's setCallBack are printed and swallowed, so the
                        // bridge call still returns normally.
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void saveOrCopyPicture(String picUrl, String picName) {
        // A missing name becomes a fixed prefix, the current date string from TimeUtils, and an
        // extension that CommonUtil derives from the URL.
        if (TextUtils.isEmpty(picName)) {
            picName = "网页图片_保存日期_" + TimeUtils.date2String(new Date())
                    + CommonUtil.getPictureExtension(picUrl);
        }
        SavePictureHelper helper = new SavePictureHelper(activity);
        // The dialog lets the user save the picture; the lambda is the alternative action, which
        // copies the URL to the clipboard and confirms with a toast.
        helper.showDialog(picUrl, picName, () -> {
            // 复制到剪切板
            ClipboardUtils.copyText(activity, picUrl);
            ToastUtil.showText(activity, "图片地址已复制到剪贴板");
        });
    }

    @JavascriptInterface
    public void savePicture(String picUrl, String picName) {
        // Uses the same default naming as saveOrCopyPicture, but downloads straight away with no
        // dialog.
        if (TextUtils.isEmpty(picName)) {
            picName = "网页图片_保存日期_" + TimeUtils.date2String(new Date())
                    + CommonUtil.getPictureExtension(picUrl);
        }
        SavePictureHelper helper = new SavePictureHelper(activity);
        helper.startLoad(picUrl, picName);
    }

    @JavascriptInterface
    public void savePicFile(String base64Pic, String picName) {
        // There is no URL to take an extension from, so getPictureExtension receives an empty
        // string and decides the default extension itself.
        if (TextUtils.isEmpty(picName)) {
            picName = "网页图片_保存日期_" + TimeUtils.date2String(new Date())
                    + CommonUtil.getPictureExtension("");
        }
        SavePictureHelper helper = new SavePictureHelper(activity);
        helper.savePicFile(base64Pic, picName);
    }

    @JavascriptInterface
    public void appShare(String jsonStr) {
        // The JSON string is passed unchanged to ShareHelper, which parses it and chooses what to
        // share.
        new ShareHelper(activity).share(jsonStr);
    }

    @JavascriptInterface
    public void appShare(String jsonStr, String callback) {
        // The callback is registered only when a WebActivity hosts the page, and it is set before
        // the share starts. Other hosts share without a callback.
        if (!TextUtils.isEmpty(callback)) {
            if (activity instanceof WebActivity) {
                ((WebActivity) activity).setShareEnableCallback(callback);
            }
        }
        new ShareHelper(activity).share(jsonStr);
    }

    @JavascriptInterface
    public void getLocation(String callback) {
        // Defaults needSinglePermission to false.
        getLocation(false, callback);
    }

    @JavascriptInterface
    public void getLocation(boolean needSinglePermission, String callback) {
        // WebActivity is checked before any fragment, and ActionActivity only after all fragments.
        // Hosts not listed here ignore the request, so the page's callback is never invoked.
        if (activity instanceof WebActivity) {
            ((WebActivity) activity).getLocation(needSinglePermission, callback);
        } else if (fragment instanceof ActionFragment) {
            ((ActionFragment) fragment).getLocation(needSinglePermission, callback);
        } else if (fragment instanceof ShopFragment) {
            ((ShopFragment) fragment).getLocation(needSinglePermission, callback);
        } else if (fragment instanceof CarbonFragment) {
            ((CarbonFragment) fragment).getLocation(needSinglePermission, callback);
        } else if (fragment instanceof TeamFragment) {
            ((TeamFragment) fragment).getLocation(needSinglePermission, callback);
        } else if (activity instanceof ActionActivity) {
            ((ActionActivity) activity).getLocation(needSinglePermission, callback);
        }
    }

    @JavascriptInterface
    public void goYouLiao(String skipType, String skipParam) {
        // The exact string "true" opens the material list; any other value is passed to
        // WebActivityStartConstructor as the target. skipParam takes no part in the choice.
        if (TextUtils.equals(skipType, "true")) {
            MaterialListActivity.start(activity);
        } else {
            WebActivityStartConstructor.start(activity, skipType);
        }
    }

    @JavascriptInterface
    public void backApp(String jsonStr) {
        // Behaves like finishPage: the host finishes with RESULT_OK, and jsonStr is not read.
        activity.runOnUiThread(() -> {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        });
    }
    @JavascriptInterface
    public String getPlatformH5() {
        // Returns the device model from the app info bean.
        return Global.getAppInfoBean().getModel();
    }

    @JavascriptInterface
    public String getVersionH5() {
        // Joins the version name and code, e.g. name "2.3.1" and code 231 give
        // "2.3.1_VersionCode_231".
        return Global.getAppInfoBean().getVersionName() +
                "_VersionCode_" + Global.getAppInfoBean().getVersionCode();
    }

    @JavascriptInterface
    public String getLanguageH5() {
        // Returns the platform value of the app info bean.
        return Global.getAppInfoBean().getPlatform();
    }

    @JavascriptInterface
    public String getRegistTime() {
        // Returns the string stored under the key "REGISTER" through MyApplication.
        return MyApplication.getSpString("REGISTER");
    }

    @JavascriptInterface
    public String getSystemyersionH5() {
        return Global.getAppInfoBean().getSystemVersion();
    }

    /**
     * Nothing launches until the user confirms the dialog. On confirm, if WeChat is installed, a
     * release-type mini program request is sent whose path carries the current token and device
     * coding as query parameters. Otherwise the user gets a toast and the WeChat download flow.
     */
    @JavascriptInterface
    public void goMiniMrogram(String url) {
        new XPopup.Builder(activity).asConfirm(null, "即将打开青碳行小程序", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (DeviceUtils.isWeixinAvilible(activity)) {
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始 id
                    // The token and device coding are read when the user confirms, not when the
                    // page called, so a login change in between is reflected.
                    req.path = "pages/index/index?taskId=STEP001&token=" + Global.getUserInfoBean().getToken()
                            + "&deviceCoding=" + Global.getAppInfoBean().getDeviceCoding();
                    //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，不填只能拉起游戏首页。
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    //拉起小程序的类型：正式版（0），开发版（1），体验版（2）
                    api.sendReq(req);
                } else {
                    ToastUtil.showText(activity, "需要先安装微信才能跳转到青碳行运动小程序哦~");
                    WebActivityStartConstructor.downloadWx(activity);
                }
            }
        }).show();
    }

    /**
     * Works like goMiniMrogram, except that the page supplies the dialog name, the mini program's
     * original id and its full path, and no token is appended.
     */
    @JavascriptInterface
    public void goMiniWechat(String miniName, String originId, String path) {
        // miniName为提示小程序名称  originId为原始id  path为小程序路径
        new XPopup.Builder(activity).asConfirm(null, "即将打开" + miniName + "小程序", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (DeviceUtils.isWeixinAvilible(activity)) {
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = originId; // 填小程序原始 id
                    req.path = path;
                    //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，不填只能拉起游戏首页。
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    //拉起小程序的类型：正式版（0），开发版（1），体验版（2）
                    api.sendReq(req);
                } else {
                    ToastUtil.showText(activity, "需要先安装微信才能跳转到小程序哦~");
                    WebActivityStartConstructor.downloadWx(activity);
                }
            }
        }).show();
    }

    @JavascriptInterface
    public void tcGoComment(String nickName, String badge) {
        // Opens the comment dialog with the soft keyboard shown and a blurred background. Dragging
        // is disabled and a touch outside dismisses it.
        new XPopup.Builder(activity)
                .dismissOnTouchOutside(true)
                .autoOpenSoftInput(true)
                // 设置弹窗动画数为null就取消了动画
                .popupAnimation(null)
                .hasBlurBg(true)
                .enableDrag(false)
                .asCustom(new CommentDialog(activity, nickName, badge))
                .show();
    }

    @JavascriptInterface
    public int getStatusBarHeight() {
        // Reads the status bar height of the host activity through StatusBarUtil, so pages can lay
        // out below it.
        return StatusBarUtil.getStatusBarHeight(activity);
    }

    @JavascriptInterface
    public void hideKey() {
        hideKeyboard();
    }

    /**
     * With no focused view there is no window token to hide the keyboard from, so it returns
     * early. HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
     */
    private void hideKeyboard() {
        //隐藏键盘
        View focusView = activity.getCurrentFocus();
        if (focusView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @JavascriptInterface
    public void tcGoVerificationCode() {
        // Unlike the comment dialog, a touch outside does not dismiss this one, so the user must
        // close it from inside the dialog.
        new XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                // 设置弹窗动画数为null就取消了动画
                .popupAnimation(null)
                .hasBlurBg(true)
                .enableDrag(false)
                .asCustom(new VerificationCodeDialog(activity))
                .show();
    }

    @JavascriptInterface
    public void tcGoWebView(String url, String isShowStatus) {
        // Opens the web page with type fixed at 1; isShowStatus is passed through as given.
        WebActivityStartConstructor.startWebView(activity, url, 1, isShowStatus);
    }

    @JavascriptInterface
    public void tcGoWebView2(String url, String isShowStatus) {
        // Same as the three-argument overload with type 1.
        WebActivityStartConstructor.startWebView2(activity, url, 1, isShowStatus);
    }

    @JavascriptInterface
    public void tcGoWebView2(String url, String isShowStatus, int type) {
        WebActivityStartConstructor.startWebView2(activity, url, type, isShowStatus);
    }

    @JavascriptInterface
    public void tcGoWebView3(String url, String isShowStatus, int type) {
        WebActivityStartConstructor.startWebView3(activity, url, type, isShowStatus);
    }

    /**
     * Posts to the default EventBus; subscribers for ShowLoadingEvent read the flag and decide
     * what to do with the loading indicator.
     */
    @JavascriptInterface
    public void closeTheLoad(boolean parameter) {
        // 创建一个EventBus消息
        ShowLoadingEvent event = new ShowLoadingEvent();
        event.setParameter(parameter);
        // 发送EventBus消息
        EventBus.getDefault().post(event);
    }

    @JavascriptInterface
    public void joinTeam() {
        // Result code 99 is distinct from RESULT_OK, so the starting activity can tell a team join
        // from an ordinary close.
        activity.setResult(99);
        activity.finish();
    }

    @JavascriptInterface
    public void jumpCommunity(String tag) {
        // tag must be a decimal integer such as "2". Any other text makes Integer.parseInt throw
        // NumberFormatException, and no tab switch happens.
        MainActivity.startSkipTo(activity, Integer.parseInt(tag));
    }

    @JavascriptInterface
    public void jumpTeamManage() {
        TeamManageActivity.start(activity);
    }

    @JavascriptInterface
    public void openWeb(String url) {
        // Opening is delegated entirely to CommonUtil.startWeb.
        CommonUtil.startWeb(activity, url);
    }

    @JavascriptInterface
    public void openBindQdt(String callback) {
        // Only a WebActivity host handles binding; on any other host the call does nothing and the
        // callback is never invoked.
        if (activity instanceof WebActivity) {
            ((WebActivity) activity).bindQdt(callback);
        }
    }

    @JavascriptInterface
    public void goSign() {
        SignActivity.start(activity);
    }

    @JavascriptInterface
    public void onceSumit() {
        // The rating dialog appears only while the stored SUBMIT_ONCE string is empty. Once
        // another part of the app stores a value there, calls do nothing.
        if (MyApplication.getSpString("SUBMIT_ONCE").equals("")) {
            activity.runOnUiThread(() -> {
                EvaDialog evaDialog = new EvaDialog(activity);
                evaDialog.show();
            });
        }
    }

    /**
     * Posts a RealNameSuccessEvent to the default EventBus so subscribed screens can react to a
     * completed real-name check.
     */
    @JavascriptInterface
    public void teamRealNameSuccess() {
        // 创建一个EventBus消息
        RealNameSuccessEvent event = new RealNameSuccessEvent();
        // 发送EventBus消息
        EventBus.getDefault().post(event);
    }

    /**
     * Returns the string stored under the key "USER_CARBON" through MyApplication.
     */
    @JavascriptInterface
    public String h5GetCarbon() {
        return MyApplication.getSpString("USER_CARBON");
    }
}
