/*
 * Hosts a fixed web page in a WebView and connects it to native features: dialing a support
 * number, copying a contact id, device location and today's step count. A WebRule chosen from the
 * page_type extra loads the address and decides which navigations the WebView may follow. The
 * WebViewClient and chrome client show a loading popup while a page loads, and swap the page for a
 * retry panel when the main frame fails. Page scripts get results through named JavaScript
 * functions that this class calls with loadUrl("javascript:..."). The step count passes through a
 * permission request, a service binding and a Messenger reply before its callback fires, and
 * login, logout and share events reload or notify the page.
 */
package com.platform.carbon.module.personal.customer;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.EmptyAnimator;
import com.lxj.xpopup.core.BasePopupView;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.function.BaseWebChromeClient;
import com.platform.carbon.base.function.BaseWebViewActivity;
import com.platform.carbon.bean.LocationLocalInfo;
import com.platform.carbon.dialog.LoadingDialog;
import com.platform.carbon.event.LoginOutEvent;
import com.platform.carbon.event.LoginSuccessEvent;
import com.platform.carbon.event.MessageReadEvent;
import com.platform.carbon.event.RefreshAssetEvent;
import com.platform.carbon.event.RefreshTaskEvent;
import com.platform.carbon.event.ShareEnableEvent;
import com.platform.carbon.function.SavePictureHelper;
import com.platform.carbon.function.WebViewUtils;
import com.platform.carbon.location.AMapLocationManager;
import com.platform.carbon.module.common.webrule.WebPageType;
import com.platform.carbon.module.common.webrule.WebRule;
import com.platform.carbon.module.step.StepHelper;
import com.platform.carbon.utils.TextUtils;
import com.platform.clib.permission.Action;
import com.platform.clib.permission.AndPermission;
import com.platform.clib.utils.ToastUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AdviseActivity extends BaseWebViewActivity {

    public static final String TAG = "WebActivity";

    /**
     * Starts the page with no extras, so page_type falls back to 0 in getParams_2 and the rule for
     * 0 is used.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AdviseActivity.class));
    }

    public static final String PERMISSION_RESULT_SCHEMA = "com.qdcarbon.permission://result";

    private String funType;

    //分享是否成功回调
    private String shareEnableCallback;
    //获取步数回调
    private String stepCountCallback;
    /**
     * Set when the step service connects; it wraps the service binder so that step requests can be
     * sent to it.
     */
    private Messenger messenger;
    /**
     * Reply channel sent with each step request. Its handler is created with the activity, which
     * Android builds on the main thread, so replies are handled where loadUrl can be called
     * directly.
     */
    private Messenger replyMessenger = new Messenger(new ReplyStepHandler());

    private ImageView ivLeft;
    private TextView tvWechat, tvPhone;

    private ProgressBar progressBar;
    private QMUIRoundButton mBtnRepeat;
    private LinearLayoutCompat mNetError;
    /**
     * Shown on page start and dismissed on page finish. It is created in initView, which must have
     * run before the first load, or onPageStarted would find it null.
     */
    private BasePopupView basePopupView;

    /**
     * Start address, and also what every retry button reloads, whichever page actually failed.
     */
    private String url;
    private boolean canShare;
    private int pageType;
    private String taskId;
    private String title;
    /**
     * Chosen from page_type in getParams_2. initData, requestNet and both shouldOverrideUrlLoading
     * overloads call it, so it must be set before any of them runs.
     */
    private WebRule webRule;
    private SavePictureHelper savePictureHelper;
    private Uri uri;
    /**
     * Used only by getLocation, for one-shot location fixes.
     */
    private AMapLocationManager locationManager;

    private BaseWebChromeClient webChromeClient = new BaseWebChromeClient(this) {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        // Below API 23 the WebResourceRequest error callbacks further down are never delivered, so
        // the page title is the only failure signal there. For example, a title of "404 Not Found"
        // contains 404 and brings up the retry panel. The match is case-sensitive, so a title with
        // "error" in lower case keeps the page shown. From API 23 on, this method only forwards to
        // the superclass.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (Build.VERSION.SDK_INT < 23) {
                if (title.contains("404") ||
                        title.contains("500") ||
                        title.contains("Error")) {
                    webView.setVisibility(View.GONE);
                    mNetError.setVisibility(View.VISIBLE);
                    // Retry reloads the fixed url field and shows the WebView before the load
                    // ends; if the load fails again, the same callbacks bring the panel back.
                    mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.loadUrl(url);
                            webView.setVisibility(View.VISIBLE);
                            mNetError.setVisibility(View.GONE);
                        }
                    });
                } else {
                    webView.setVisibility(View.VISIBLE);
                    mNetError.setVisibility(View.GONE);
                }
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // Shown on every page start, including in-page navigations the rule lets through.
            // Because the popup also closes on an outside touch, the user can clear it before
            // onPageFinished does.
            basePopupView.show();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            // Cancelling refuses the certificate error, so the request fails instead of showing
            // the content.
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (!request.isForMainFrame()) {
                return;
            }
            // 错误状态码为400 或者 500 时执行
            int errorCode = errorResponse.getStatusCode();
            // Only status 400 and 500 show the error panel; any other HTTP error, including 404,
            // makes the WebView visible again. Subresource requests are skipped above, so a failed
            // image leaves the page shown.
            if (400 == errorCode || 500 == errorCode) {
                webView.setVisibility(View.GONE);
                mNetError.setVisibility(View.VISIBLE);
                mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl(url);
                        webView.setVisibility(View.VISIBLE);
                        mNetError.setVisibility(View.GONE);
                    }
                });
            } else {
                webView.setVisibility(View.VISIBLE);
                mNetError.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failed subresources return here, so only the main document can switch the screen to
            // the retry panel.
            if (!request.isForMainFrame()) {
                return;
            }
            // 断网或者网络连接超时
            if (error.getErrorCode() == ERROR_HOST_LOOKUP || error.getErrorCode() == ERROR_CONNECT || error.getErrorCode() == ERROR_TIMEOUT) {
                // Host lookup, connect and timeout errors are the ones treated as being offline.
                webView.setVisibility(View.GONE);
                mNetError.setVisibility(View.VISIBLE);
                mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl(url);
                        webView.setVisibility(View.VISIBLE);
                        mNetError.setVisibility(View.GONE);
                    }
                });
            } else {
                // Any other main-frame error, for example ERROR_UNSUPPORTED_SCHEME, keeps the page
                // visible and hides the panel.
                webView.setVisibility(View.VISIBLE);
                mNetError.setVisibility(View.GONE);
            }
        }

        // Older overload, called before API 24. Returning true stops the WebView from loading the
        // address and false lets it load; the WebRule makes that choice.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            return webRule.onInterceptLoading(s.toString());
        }

        // From API 24 this overload is called instead. A request without a URL is blocked by
        // returning true.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            if (webResourceRequest != null && webResourceRequest.getUrl() != null) {
                return webRule.onInterceptLoading(webResourceRequest.getUrl().toString());
            } else {
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            basePopupView.dismiss();
        }
    };

    /**
     * Downloads are not handled inside the WebView: the file URL goes to an outside app through a
     * browsable VIEW intent, and the other arguments are ignored.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String s2, String mimeType, long l) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            AdviseActivity.this.startActivity(intent);
        }
    };


    /**
     * Returning false leaves the long press unconsumed, so the WebView's own long-press handling
     * still runs.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister call in onDestroy; the @Subscribe methods below receive events
        // only between the two.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_advise);
        // Translucent status and navigation bars let the layout draw behind the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    public void getParams_2() {
        super.getParams_2();
        // A missing page_type extra gives 0, and WebPageType turns the number into the rule that
        // loads and filters pages.
        pageType = getIntent().getIntExtra("page_type", 0);
        webRule = WebPageType.getPageRule(pageType);
        // The address is fixed here and is not read from the intent.
        url = "https://cdn.example/file/202204/complain/#/complain";

        savePictureHelper = new SavePictureHelper(mContext);

        locationManager = new AMapLocationManager(mContext);
    }

    @Override
    public void initView() {
        super.initView();
        ivLeft = findViewById(R.id.iv_black);
        tvWechat = findViewById(R.id.tv_wechat);
        tvPhone = findViewById(R.id.tv_phone);
        // webView is the inherited field that initData, the clients and the retry buttons all work
        // on, so it has to be assigned here first.
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        mBtnRepeat = findViewById(R.id.btn_repeat);
        mNetError = findViewById(R.id.net_error);

        basePopupView = new XPopup.Builder(this)
                .dismissOnTouchOutside(true)
                .customAnimator(new EmptyAnimator(null, 0))
                .asCustom(new LoadingDialog(this));
    }

    @Override
    public void initData() {
        super.initData();
        // Needs webRule from getParams_2 and webView from initView. The bridge object is added
        // after the rule has set up the WebView, under the name CarbonStepCount that page scripts
        // use.
        webRule.onInit(this, webView, webViewClient, webChromeClient);
        webView.addJavascriptInterface(new StepInterface(), StepInterface.INTERFACE_NAME);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The back arrow follows the same rule as the hardware back key: it steps back through
        // WebView history first and closes the screen only when there is no history left.
        ivLeft.setOnClickListener(view -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishPage();
            }
        });

        // Copies a fixed service id string to the clipboard.
        tvWechat.setOnClickListener(view -> TextUtils.copyToClipboard(mContext, "demo_service_0000"));

        tvPhone.setOnClickListener(view -> callPhone("4000-000-000"));

        // These calls replace whatever clients webRule.onInit installed, so this activity's
        // loading, error and interception callbacks are the ones in effect.
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(downloadListener);

        //长按事件监听
        webView.setOnLongClickListener(longClickListener);
    }

    // 拨打电话
    public void callPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still presses
        // dial. The CALL_PHONE request runs first all the same. If it is denied, the user is sent
        // to this app's details screen in system settings to grant it there.
        AndPermission.with(mContext)
                .runtime()
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phoneNum);
                        intent.setData(data);
                        startActivity(intent);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                            intent.setData(uri);
                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                        }
                        mContext.startActivity(intent);
                    }
                })
                .start();
    }

    @Override
    public void requestNet() {
        super.requestNet();
        // Loading goes through the rule rather than webView.loadUrl. Login, logout and returned
        // results repeat this call with the same fixed url.
        webRule.onLoadUrl(url);
    }

    //重写onKeyDown，当浏览网页时，按返回键BACK时，执行，webView.goBack()；而不是退出浏览器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both branches by returning true; every other key gets the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishPage();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void settResult(int resultCode) {
        // Any returned result reloads the page, whatever its code.
        super.settResult(resultCode);

        requestNet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the WebView's own pause and resume state in step with the activity.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is released while the activity is still alive. EventBus is unregistered so
        // that no later event reaches the finished activity.
        WebViewUtils.releaseWeb(mContext, webView);

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The equals checks guard against null, so when funType matches neither value, only the result
     * is set. RESULT_OK is reported to the caller before finishing.
     */
    private void finishPage() {
        if (funType != null && funType.equals("fun_type_c_asset")) {
            // 刷新资产页
            EventBus.getDefault().post(new RefreshAssetEvent());
            EventBus.getDefault().post(new MessageReadEvent());
        }
        if (funType != null && funType.equals("fun_type_c_task")) {
            EventBus.getDefault().post(new RefreshTaskEvent());
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread even when the event is posted from it, so
     * the reload never runs inside the poster's own call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent event) {
        requestNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginOut(LoginOutEvent event) {
        // 登出后刷新一遍
        requestNet();
    }

    // 获取分享回调
    public void setShareEnableCallback(String callback) {
        shareEnableCallback = callback;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onShareEnable(ShareEnableEvent event) {
        if (Global.getUserInfoBean() != null) {
            Map map = new HashMap();
            map.put("User_id", Global.getUserInfoBean().getUserId());
            map.put("User_phone", Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(mContext, "Share.complete", map);
        }

        if (!android.text.TextUtils.isEmpty(shareEnableCallback)) {
            webView.loadUrl("javascript:" + shareEnableCallback + "()");
        }
    }

    /**
     * Sends location JSON to the page function named by callback, as callback('json'). instant
     * true, or no cached location, starts a one-shot fix; otherwise the cached global location is
     * sent at once. For example, a location sends its serialized fields plus optState true, while
     * a failed fix sends just {"optState":false}.
     */
    public void getLocation(boolean instant, final String callback) {
        if (instant || Global.getCurLocation() == null) {
            locationManager.startLocationOnce(new AMapLocationManager.OnLocationResultListener() {
                @Override
                public void onLocationSuccess(AMapLocation aMapLocation) {
                    // The success path serializes Global.getCurLocation(), not the aMapLocation
                    // argument passed to this listener.
                    LocationLocalInfo curLocation = Global.getCurLocation();
                    try {
                        JSONObject localJson = new JSONObject(new Gson().toJson(curLocation));
                        localJson.put("optState", true);
                        webView.loadUrl("javascript:" + callback + "('" +
                                localJson.toString() + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLocationFailed(String msg) {
                    try {
                        JSONObject localJson = new JSONObject();
                        localJson.put("optState", false);
                        webView.loadUrl("javascript:" + callback + "('" +
                                localJson.toString() + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            LocationLocalInfo curLocation = Global.getCurLocation();
            try {
                JSONObject localJson = new JSONObject(new Gson().toJson(curLocation));
                localJson.put("optState", true);
                webView.loadUrl("javascript:" + callback + "('" +
                        localJson.toString() + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 获取步数接口注入
    public class StepInterface {
        /**
         * Scripts reach this object as window.CarbonStepCount once initData has added it.
         */
        public static final String INTERFACE_NAME = "CarbonStepCount";

        /**
         * Runs on the WebView's bridge thread, not the main thread. The callback name goes into
         * the shared stepCountCallback field, which the denial branch, the unsupported branch and
         * ReplyStepHandler all read. A second call made before the reply arrives therefore sends
         * that reply to the newer callback. Replies carry type 0 with a step value on success, and
         * type 1 with a message otherwise.
         */
        @JavascriptInterface
        public void getTodayStepCount(final String callback) {
            // 获取步数回调
            stepCountCallback = callback;
            // Without a step counter sensor, no permission is asked and type 1 with the
            // not-supported text is sent.
            if (StepHelper.Instance().isSupportStepCountSensor(mContext)) {
                AndPermission.with((Context) mContext)
                        .runtime()
                        .permission(Manifest.permission.ACTIVITY_RECOGNITION)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // Granting binds and starts the step service; the count reaches
                                // the page once StepServiceConnection connects and
                                // ReplyStepHandler gets the reply.
                                StepHelper.Instance().startService(AdviseActivity.this, StepServiceConnection);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // Denial answers the page with type 1 and the deny hint, and also
                                // shows that hint as a toast.
                                JSONObject localJson = new JSONObject();
                                try {
                                    localJson.put("type", 1);
                                    localJson.put("msg", getString(R.string.txt_step_count_deny_hint));
                                    // This loadUrl runs from the permission callback, while the
                                    // unsupported branch below posts it to the UI thread.
                                    webView.loadUrl("javascript:" + stepCountCallback + "('" +
                                            localJson.toString() + "')");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                ToastUtil.showText(mContext, R.string.txt_step_count_deny_hint);
                            }
                        }).start();
            } else {
                JSONObject localJson = new JSONObject();
                try {
                    localJson.put("type", 1);
                    localJson.put("msg", getString(R.string.txt_step_not_support));
                    // The bridge runs on its own thread; the WebView takes calls on the UI thread.
                    runOnUiThread(() -> webView.loadUrl("javascript:" + stepCountCallback + "('" +
                            localJson.toString() + "')"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Bound through StepHelper.startService. On connect, the binder becomes the messenger and one
     * step request is sent carrying replyMessenger, so the answer arrives in ReplyStepHandler.
     * Disconnect is ignored, and messenger keeps its last value.
     */
    private ServiceConnection StepServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            messenger = new Messenger(iBinder);
            StepHelper.Instance().requestCurStep(messenger, replyMessenger);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    private class ReplyStepHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // StepHelper decodes the count from the reply, which then goes, for example as
            // {"type":0,"step":3250}, to the function stored in stepCountCallback.
            long curStep = StepHelper.Instance().parseCurStep(msg);
            JSONObject localJson = new JSONObject();
            try {
                localJson.put("type", 0);
                localJson.put("step", curStep);
                webView.loadUrl("javascript:" + stepCountCallback + "('" +
                        localJson.toString() + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
