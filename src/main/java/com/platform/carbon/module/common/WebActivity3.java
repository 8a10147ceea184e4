/*
 * Shows a web page in a WebView whose address, title and share flag come from the launch Intent's
 * data URI query when one is present, and from Intent extras otherwise; a WebRule chosen by the
 * page_type extra initializes the page, loads it and decides which links to intercept. Native
 * results go back to the page by loading javascript: URLs that call page functions, for pay and
 * permission results arriving through onNewIntent, for EventBus events and for the public location
 * and callback methods. getParams_2 must run before initData and requestNet, because they use
 * webRule and url, and initView must run before initData and initListener, because it assigns
 * webView and the title views. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.platform.carbon.module.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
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
import com.platform.carbon.event.CommentEvent;
import com.platform.carbon.event.LoginOutEvent;
import com.platform.carbon.event.LoginSuccessEvent;
import com.platform.carbon.event.MessageReadEvent;
import com.platform.carbon.event.RefreshAssetEvent;
import com.platform.carbon.event.RefreshEvent;
import com.platform.carbon.event.RefreshTaskEvent;
import com.platform.carbon.event.ShareEnableEvent;
import com.platform.carbon.event.VerificationEvent;
import com.platform.carbon.function.SavePictureHelper;
import com.platform.carbon.function.WebViewUtils;
import com.platform.carbon.location.AMapLocationManager;
import com.platform.carbon.module.common.webrule.WebPageType;
import com.platform.carbon.module.common.webrule.WebRule;
import com.platform.clib.utils.StatusBarUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WebActivity3 extends BaseWebViewActivity {

    public static final String TAG = "WebActivity3";
    /**
     * Only the scheme and host of this value are compared in onNewIntent; parsing it gives scheme
     * "com.qdcarbon.permission" and host "result".
     */
    public static final String PERMISSION_RESULT_SCHEMA = "com.qdcarbon.permission://result";

    private ImageView mIvLeft;
    private ImageView mIvRight;
    private TextView mTvTitle;

    private ImageView mIvClose;

    private ProgressBar mWebProgress;

    private QMUIRoundButton mBtnRepeat;
    private LinearLayoutCompat mNetError;
    private FrameLayout mLayoutTitle;

    private BasePopupView basePopupView;

    private String url;
    private String title;
    private boolean canShare;
    private Uri uri;

    //是否沉浸式状态栏
    private int immersionFlag;
    /**
     * Only whether this is empty matters; it picks the status bar style when immersionFlag is 1.
     */
    private String isShowStatus;
    /**
     * Compared with two literal ids to choose which analytics event a permission result sends.
     */
    private String taskId;


    private WebRule webRule;
    private int pageType;

    private SavePictureHelper savePictureHelper;

    private AMapLocationManager locationManager;

    /**
     * Read only when the Intent has no data URI, so on URI launches it stays null and finishPage
     * posts no refresh events.
     */
    private String funType;//区分资产或者任务
    private String stepCountCallback;
    /**
     * Name of a page function set through setShareEnableCallback and called without arguments
     * after a share completes.
     */
    private String shareEnableCallback;
    private String getComment;

    private Messenger messenger;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration must be paired with the unregister in onDestroy; registering the same
        // instance twice makes EventBus throw.
        super.onCreate(savedInstanceState);
        //添加注册
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_web);
    }

    @Override
    public void getParams_2() {
        super.getParams_2();
        // A data URI takes priority over extras. For a URI ending in "?url=X&title=Y&share=true",
        // url becomes X, title Y and canShare true; a share parameter of "false" or "0" gives
        // false, and a missing one gives the default.
        uri = getIntent().getData();
        taskId = getIntent().getStringExtra("taskId");
        // -1 as default means the title bar is shown unless the extra is exactly 1.
        immersionFlag = getIntent().getIntExtra("immersionFlag", -1);
        isShowStatus = getIntent().getStringExtra("isShowStatus");
        if (uri != null) {
            url = uri.getQueryParameter("url");
            title = uri.getQueryParameter("title");
            canShare = uri.getBooleanQueryParameter("share", false);
        } else {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            canShare = getIntent().getBooleanExtra("share", false);
            funType = getIntent().getStringExtra("fun_type");
        }
        // Without the extra, page type 0 is used to look up the rule.
        pageType = getIntent().getIntExtra("page_type", 0);
        webRule = WebPageType.getPageRule(pageType);

        savePictureHelper = new SavePictureHelper(mContext);

        locationManager = new AMapLocationManager(mContext);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //支付结果回调
        String tempUrl = "";
        // Intents without data are ignored entirely.
        if (intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme.equals("qdcarbonweb2") && host.equals("payresult")) {
            tempUrl = uri.getQuery();
            setPayResult(tempUrl);
            return;
        }


        Uri result = Uri.parse(PERMISSION_RESULT_SCHEMA);
        if (uri.getScheme().equals(result.getScheme()) && uri.getHost().equals(result.getHost())) {
            //通知碳值刷新页面
            EventBus.getDefault().post(new RefreshTaskEvent());

            //首先获取授权结果
            boolean ret = uri.getBooleanQueryParameter("result", false);
            // Each of the two task ids sends its own analytics event with user id and phone, only
            // when user info is loaded; any other id sends none.
            if (TextUtils.equals("QVT83FTH45G", taskId)) {
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "Metro.approval.click", map);
                }
            } else if (TextUtils.equals("BUT83IUH45G", taskId)) {
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "Bus.approval.click", map);
                }
            }
            // true becomes "01"; false or a missing parameter becomes "02", so the page runs
            // APPAuthCallBack('02').
            String result1 = "";
            if (ret) {
                result1 = "01";
            } else {
                result1 = "02";
            }
            webView.loadUrl("javascript:APPAuthCallBack('" + result1 + "')");
            return;
        }
    }

    public void setPayResult(String data) {
        // JSONObject.quote escapes the text and wraps it in double quotes, so a"b reaches the page
        // as "a\"b"; a null argument is sent as the string "null".
        webView.loadUrl("javascript:openPayResult(" + JSONObject.quote(String.valueOf(data)) + ")");
    }


    @Override
    public void initView() {
        super.initView();
        mIvLeft = findViewById(R.id.iv_left);
        mIvRight = findViewById(R.id.iv_right);
        mTvTitle = findViewById(R.id.tv_title);
        mIvClose = findViewById(R.id.iv_close);
        // webView is a base-class field; every later listener, client and JS call depends on this
        // assignment.
        webView = findViewById(R.id.web_view);
        mWebProgress = findViewById(R.id.progress_bar);
        mBtnRepeat = findViewById(R.id.btn_repeat);
        mNetError = findViewById(R.id.net_error);
        mLayoutTitle = findViewById(R.id.layout_title);

        // Three cases: flag 1 with empty isShowStatus hides the title bar and makes the status and
        // navigation bars translucent; flag 1 with text hides the title bar and colors the status
        // bar white; any other flag shows the title bar with a white status bar.
        if (1 == immersionFlag) {
            if (TextUtils.isEmpty(isShowStatus)) {
                //透明状态栏和导航栏
                mLayoutTitle.setVisibility(View.GONE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                //状态栏背景变成白色
                mLayoutTitle.setVisibility(View.GONE);
                StatusBarUtil.setColor(WebActivity3.this, R.color.white);
            }
        } else {
            mLayoutTitle.setVisibility(View.VISIBLE);
            StatusBarUtil.setColor(WebActivity3.this, R.color.white);
        }

        // The loading popup is built once, cannot be closed by an outside tap and has no
        // animation; onPageStarted shows it and onPageFinished dismisses it.
        basePopupView = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .customAnimator(new EmptyAnimator(null, 0))
                .asCustom(new LoadingDialog(this));
    }


    @Override
    public void initData() {
        super.initData();
        mIvLeft.setImageResource(R.drawable.ic_back_black);
        mIvRight.setImageResource(R.drawable.ic_title_share);
        // The share icon only changes visibility here; its click listener does nothing.
        if (canShare) {
            mIvRight.setVisibility(View.VISIBLE);
        } else {
            mIvRight.setVisibility(View.GONE);
        }
        mIvClose.setImageResource(R.drawable.ic_close_back_x_small);

        // The clients are field initializers, so they already exist when handed to the rule.
        webRule.onInit(this, webView, webViewClient, webChromeClient);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Steps back through WebView history first and leaves the page only when there is none. A
        // RefreshEvent is posted either way, with refresh true only when url equals one exact
        // literal address.
        mIvLeft.setOnClickListener(view -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishPage();
            }
            //返回时通知刷新
            if (TextUtils.equals(url, "https://carboncdn.lcago.cn/file/h5/beanstalkAction1.4.4/#/beanstalkAction")) {
                RefreshEvent bean = new RefreshEvent();
                bean.setRefresh(true);
                EventBus.getDefault().post(bean);
            } else {
                RefreshEvent bean = new RefreshEvent();
                bean.setRefresh(false);
                EventBus.getDefault().post(bean);
            }
        });

        // Close leaves the page even when history remains.
        mIvClose.setOnClickListener(view -> finishPage());
        mIvRight.setOnClickListener(view -> {
        });


        // The same client instances were given to the rule in initData.
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(downloadListener);
        webView.setOnLongClickListener(longClickListener);
    }

    @Override
    public void requestNet() {
        super.requestNet();
        // Loading is delegated to the rule with the url read in getParams_2.
        webRule.onLoadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back mirrors the left icon but posts no RefreshEvent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishPage();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK reloads the page; every other result, including 100 with
        // a non-OK code, goes to the rule.
        if (resultCode == RESULT_OK && requestCode == 100) {
            requestNet();
        } else {
            webRule.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Keeps WebView processing in step with the activity lifecycle.
        webView.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before unregistering and before the base class is destroyed.
        WebViewUtils.releaseWeb(mContext, webView);
        //销毁注册
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * 返回参数
     */
    private void finishPage() {
        // An asset page posts asset-refresh and message-read events, a task page posts a
        // task-refresh event, and any other value posts nothing; RESULT_OK is set in every case.
        if (funType != null && funType.equals("fun_type_c_asset")) {
            EventBus.getDefault().post(new RefreshAssetEvent());
            EventBus.getDefault().post(new MessageReadEvent());
        }
        if (funType != null && funType.equals("fun_type_c_task")) {
            EventBus.getDefault().post(new RefreshTaskEvent());
        }
        setResult(RESULT_OK);
        finish();
    }

    //重新获取数据
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent event) {
        requestNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginOut(LoginOutEvent event) {
        requestNet();
    }


    /**
     * Stores only the function name; it is used when a ShareEnableEvent arrives.
     */
    public void setShareEnableCallback(String callback) {
        this.shareEnableCallback = callback;
    }

    /**
     * 获取评论内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getUserComment(CommentEvent event) {
        // Comment text is escaped by JSONObject.quote before reaching getComment.
        webView.loadUrl("javascript:getComment(" + JSONObject.quote(String.valueOf(event.getContent())) + ")");
    }

    //分享是否完成
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onShareEnable(ShareEnableEvent event) {
        // The analytics event is sent first; the page callback runs only when a name was set, so
        // "done" produces javascript:done().
        if (Global.getUserInfoBean() != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("User_id", Global.getUserInfoBean().getUserId());
            map.put("User_phone", Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(mContext, "Share.complete", map);
        }
        if (!TextUtils.isEmpty(shareEnableCallback))
            webView.loadUrl("javascript:" + shareEnableCallback + "()");
    }

    /**
     * instant（是否需要即时定位 true是需要 false不需要 优先取Global.getCurLocation()中存在的定位信息）
     */
    public void getLocation(boolean instant, String callback) {
        // A fresh one-shot fix is requested when instant is true or nothing is cached; otherwise
        // the cached location answers at once.
        if (instant || Global.getCurLocation() == null) {
            locationManager.startLocationOnce(new AMapLocationManager.OnLocationResultListener() {
                @Override
                public void onLocationSuccess(AMapLocation aMapLocation) {
                    // The result comes from Global.getCurLocation(), not from the aMapLocation
                    // argument.
                    LocationLocalInfo locationLocalInfo = Global.getCurLocation();
                    try {
                        Gson gson = new Gson();
                        // Gson serializes the location, then optState true is added; the JSON is
                        // wrapped in single quotes as the callback's single argument.
                        JSONObject jsonObject = new JSONObject(gson.toJson(locationLocalInfo));
                        jsonObject.put("optState", true);
                        webView.loadUrl("javascript:" + callback + "('" + jsonObject.toString() + "')");
                    } catch (Exception e) {
                        // If serializing or loading throws, the stack trace is printed and the
                        // callback is not called.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLocationFailed(String failerrorStr) {
                    try {
                        // On failure the page gets {"optState":false}.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("optState", false);
                        webView.loadUrl("javascript:" + callback + "('" + jsonObject.toString() + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            LocationLocalInfo locationLocalInfo = Global.getCurLocation();
            try {
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(gson.toJson(locationLocalInfo));
                jsonObject.put("optState", true);
                webView.loadUrl("javascript:" + callback + "('" + jsonObject.toString() + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取验证码
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getVerification(VerificationEvent event) {
        // The code is inserted as is between single quotes, without the escaping used for
        // comments.
        webView.loadUrl("javascript:getVerification('" + event.getVerification() + "')");
    }

    /**
     * An empty or null name calls nothing; otherwise the named page function runs with no
     * arguments.
     */
    public void setCallBack(String callback) {
        if (!TextUtils.isEmpty(callback))
            webView.loadUrl("javascript:" + callback + "()");
    }

    /**
     * Drives the progress bar and title and, before API 23, detects error pages from the title.
     */
    private BaseWebChromeClient webChromeClient = new BaseWebChromeClient(this) {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mWebProgress.setProgress(newProgress);
            // Reaching the bar's maximum hides it; any lower value shows it again.
            if (newProgress >= mWebProgress.getMax()) {
                mWebProgress.setVisibility(View.GONE);
            } else {
                mWebProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // onReceivedHttpError is only called from API 23, so older devices treat a page title
            // containing "404" as the error signal.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404")) {
                    webView.setVisibility(View.GONE);
                    mNetError.setVisibility(View.VISIBLE);
                    //重新加载
                    mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
            // Title priority: the title passed in, then the page's own title, then the default
            // string resource.
            if (!TextUtils.isEmpty(WebActivity3.this.title)) {
                mTvTitle.setText(WebActivity3.this.title);
            } else if (!TextUtils.isEmpty(title)) {
                mTvTitle.setText(title);
            } else {
                mTvTitle.setText(R.string.title_web_common);
            }
        }
    };
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at every page start, including redirects and in-page navigations that start a
            // new page.
            basePopupView.show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书错误时取消加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The rule decides; returning true stops the WebView from loading the URL itself.
            return webRule.onInterceptLoading(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A request without a URL is blocked.
            if (request == null || request.getUrl() == null) {
                return true;
            }
            String url = request.getUrl().toString();
            return webRule.onInterceptLoading(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The close icon appears only when there is history to leave behind.
            if (webView.canGoBack()) {
                mIvClose.setVisibility(View.VISIBLE);
            } else {
                mIvClose.setVisibility(View.GONE);
            }

            // The popup is dismissed only when progress is 100; otherwise it stays open.
            if( 100==view.getProgress()){
                basePopupView.dismiss();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Errors from subresources such as images or scripts are ignored; only the main
            // document counts.
            if (!request.isForMainFrame()) {
                return;
            }
            // Any 4xx or 5xx status swaps the WebView for the error view; lower codes restore the
            // page.
            if (errorResponse.getStatusCode() >= 400) {
                webView.setVisibility(View.GONE);
                mNetError.setVisibility(View.VISIBLE);
                //重新加载
                mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
            if (!request.isForMainFrame()) {
                return;
            }
            // Only connection, host-lookup and timeout failures show the error view; other error
            // codes leave the page visible.
            if (error.getErrorCode() == ERROR_CONNECT || error.getErrorCode() == ERROR_HOST_LOOKUP || error.getErrorCode() == ERROR_TIMEOUT) {
                //ERROR_CONNECT -6
                //无网络 ERROR_HOST_LOOKUP -2
                //LongTimeOut -8
                webView.setVisibility(View.GONE);
                mNetError.setVisibility(View.VISIBLE);
                //重新加载
                mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
    };
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // Downloads are handed to an outside app as a browsable VIEW intent; when none can
            // handle it the exception is only printed.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    };
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning false lets the WebView's default long-press handling run.
            return false;
        }
    };
}
