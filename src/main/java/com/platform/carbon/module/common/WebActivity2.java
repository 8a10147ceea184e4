/*
 * Hosts a WebView page whose URL, title and share flag come from the launching Intent's data URI
 * query when there is one, and from its extras otherwise. The page_type extra picks a WebRule,
 * which decides URL interception, initial setup, loading and activity results. getParams_2 fills
 * the fields that initView, initData and requestNet later read (immersionFlag, canShare, webRule,
 * url). The two web clients drive the progress bar, a loading popup, the title text and a
 * network-error panel with a retry button. Native results such as payment, permission, comments,
 * location, verification and share completion reach the page by loading javascript: URLs that call
 * named page functions; many are triggered by EventBus events registered in onCreate and
 * unregistered in onDestroy.
 */
package com.platform.carbon.module.common;

import android.app.Activity;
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

public class WebActivity2 extends BaseWebViewActivity {

    /**
     * Data URI of the launching Intent; when it is non-null, url, title and the share flag come
     * from its query instead of the extras, and funType is left null.
     */
    private Uri uri;

    /**
     * Read from the page_type extra with default 0, then passed to WebPageType.getPageRule to
     * choose webRule.
     */
    private int pageType;

    /**
     * Read from the immersionFlag extra with default -1; initView treats only the value 1 as a
     * request to hide the title bar.
     */
    private int immersionFlag;

    private String taskId;

    /**
     * When true, initData shows the right title icon; it defaults to false if the share parameter
     * or extra is absent.
     */
    private boolean canShare;
    /**
     * 是否显示状态栏
     */
    private String isShowStatus;

    private FrameLayout mLayoutTitle;
    private ImageView ivLeft;
    private ImageView ivRight;
    private TextView tvTitle;
    private ImageView ivClose;

    private SavePictureHelper savePictureHelper;

    private ProgressBar progressBar;

    /**
     * Address handed to webRule.onLoadUrl and reloaded by every retry button; it comes from the
     * query parameter or the extra, so it can be null.
     */
    private String url;
    /**
     * Fixed title from the Intent; when it is non-empty it wins over any title the page reports.
     */
    private String title;
    private QMUIRoundButton mBtnRepeat;
    private LinearLayoutCompat mNetError;

    /**
     * onNewIntent compares the scheme and host of incoming URIs against this URI to recognise a
     * permission result.
     */
    public static final String PERMISSION_RESULT_SCHEMA = "com.qdcarbon.permission://result";

    public static final String TAG = WebActivity2.class.getSimpleName();


    /**
     * 来自哪个功能
     */
    private String funType;

    /**
     * Set once in getParams_2; initData, requestNet, onActivityResult and the URL interception all
     * call it without a null check.
     */
    private WebRule webRule;

    private Messenger messenger;

    private AMapLocationManager locationManager;

    /**
     * Loading dialog built in initView that touching outside does not close; each page start shows
     * it and a page finishing at full progress dismisses it.
     */
    private BasePopupView basePopupView;


    /**
     * web处理能力
     */
    private BaseWebChromeClient webChromeClient = new BaseWebChromeClient(this) {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);


            // With the ProgressBar default maximum of 100, a progress of 40 keeps the bar visible
            // and 100 hides it.
            progressBar.setProgress(newProgress);
            if (newProgress >= progressBar.getMax()) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // onReceivedHttpError is not delivered below API 23, so on those versions a title
            // containing 404 is the only sign of a missing page.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
                //6.0以下版本通过标题判断网页是否404
                if(title.contains("404")){
                    webView.setVisibility(View.GONE);
                    mNetError.setVisibility(View.VISIBLE);
                    // The retry listener reloads the url field from getParams_2, not necessarily
                    // the page that failed.
                    mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.loadUrl(url);
                            webView.setVisibility(View.VISIBLE);
                            mNetError.setVisibility(View.GONE);
                        }
                    });
                }else{
                    webView.setVisibility(View.VISIBLE);
                    mNetError.setVisibility(View.GONE);
                }
            }
            // Title priority is the Intent title, then the page title, then the common string
            // resource; e.g. an empty Intent title and a page title of Home shows Home.
            if (!TextUtils.isEmpty(WebActivity2.this.title)) {
                tvTitle.setText(WebActivity2.this.title);
            } else {
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                } else {
                    tvTitle.setText(R.string.title_web_common);
                }
            }
        }


    };
    /**
     * web处理能力
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Pairs with the dismiss in onPageFinished, which happens only once progress reads
            // 100.
            basePopupView.show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Cancelling makes the WebView stop loading a page whose certificate produced an error
            // instead of proceeding.
            handler.cancel();
        }

        // Entry point used before API 24; it returns whatever webRule decides, and true stops the
        // WebView from loading the URL itself.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 低版本覆盖此方法
            return webRule.onInterceptLoading(url);
        }

        // API 24 and later call this overload; a request with no URL is reported as handled
        // (true), so the WebView does not load it.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // 高版本覆盖此方法
            if (request != null && request.getUrl() != null) {
                String url = request.getUrl().toString();
                return webRule.onInterceptLoading(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The close icon appears only when there is back history, giving a way to leave
            // without stepping back through every page.
            if (webView.canGoBack()) {
                ivClose.setVisibility(View.VISIBLE);
            } else {
                ivClose.setVisibility(View.GONE);
            }

            // If the page finishes before progress reads 100, the loading popup stays up until a
            // later finish reaches it.
            if (100 == view.getProgress()) {
                basePopupView.dismiss();
            }


        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Errors for subresources such as images or scripts are ignored; only the main
            // document can bring up the error panel.
            if (request == null || !request.isForMainFrame()) {
                return;
            }
            //网络错误时直接跳到提示页
            if (errorResponse.getStatusCode() >= 400) {
                // Any status of 400 or above, e.g. 404 or 502, hides the WebView behind the error
                // panel; a lower status shows the WebView again.
                webView.setVisibility(View.GONE);
                mNetError.setVisibility(View.VISIBLE);
                // The listener is set again each time the panel is shown, and the button keeps
                // only the latest one.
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
            if (request == null || !request.isForMainFrame()) {
                return;
            }
            // Only timeout, connect and host lookup failures show the error panel; any other
            // main-frame error code leaves the WebView visible.
            if(error.getErrorCode()==ERROR_TIMEOUT||error.getErrorCode()==ERROR_CONNECT||error.getErrorCode()==ERROR_HOST_LOOKUP){
                //超时、连接、主机错误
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
            }else {
                webView.setVisibility(View.VISIBLE);
                mNetError.setVisibility(View.GONE);
            }
        }
    };

    /**
     * web下载
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are handed to another app that can view the URL under the BROWSABLE
            // category; startActivity throws ActivityNotFoundException if no app matches.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    };

    /**
     * web长按
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed, so the WebView's default handling
            // still runs.
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event can arrive; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_web);
    }

    @Override
    public void getParams_2() {
        super.getParams_2();
        // The data URI and the extras are alternative sources for url, title and share; taskId,
        // immersionFlag, isShowStatus and page_type always come from the extras.
        uri = getIntent().getData();
        //是否要透明状态栏和本页面是否需要隐藏状态栏
        taskId = getIntent().getStringExtra("taskId");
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
            // fun_type is read only on this branch, so a launch that carries a data URI never
            // posts the refresh events in finishPage.
            funType = getIntent().getStringExtra("fun_type");
        }
        pageType = getIntent().getIntExtra("page_type", 0);

        webRule = WebPageType.getPageRule(pageType);

        savePictureHelper = new SavePictureHelper(mContext);
        locationManager = new AMapLocationManager(mContext);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only Intents that carry a URI are handled, and two kinds are recognised: payment results
        // and permission results.
        if (intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme.equals("qdcarbonweb2") && host.equals("payresult")) {
            String path = uri.getQuery();
            setPayResult(path);
            return;
        }
        Uri openDoorUri = Uri.parse(PERMISSION_RESULT_SCHEMA);
        if ((uri.getScheme().equals(openDoorUri.getScheme())) && uri.getHost().equals(openDoorUri.getHost())) {
            // Posted before the result is read, so listeners refresh tasks whether or not the
            // permission was granted.
            EventBus.getDefault().post(new RefreshTaskEvent());
            boolean result = uri.getBooleanQueryParameter("result", false);

            //开门权限结束点击结束，统计点击
            //地铁扫码开门结果
            if (TextUtils.equals("QVT83FTH45G", taskId)) {
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map3 = new HashMap<>();
                    map3.put("User_id", Global.getUserInfoBean().getUserId());
                    map3.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "Metro.approval.click", map3);
                }
            }
            //公交扫码开门结果
            else if (TextUtils.equals("BUT83IUH45G", taskId)) {
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map3 = new HashMap<>();
                    map3.put("User_id", Global.getUserInfoBean().getUserId());
                    map3.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "Bus.approval.click", map3);
                }
            }
            // The page receives '01' when the result query parameter is true, and '02' when it is
            // false or missing.
            String eventName = result ? "01" : "02";
            webView.loadUrl("javascript:APPAuthCallBack('" + eventName + "')");
        }
    }

    public void setPayResult(String result) {
        // The result is escaped so that quotes or backslashes in the query cannot end the
        // single-quoted JS string early.
        webView.loadUrl("javascript:openPayResult('" + escapeJsString(result) + "')");
    }

    /**
     * 转义后放入单引号包裹的js字符串中
     */
    private static String escapeJsString(String value) {
        // null is returned unchanged, and string concatenation in the callers then writes it as
        // the text null.
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first; escaping them later would double the backslashes added
        // for quotes and line breaks. E.g. it's becomes it\'s, and a line break becomes a
        // backslash followed by n.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        super.initView();
        ivLeft = findViewById(R.id.iv_left);
        ivRight = findViewById(R.id.iv_right);
        tvTitle = findViewById(R.id.tv_title);
        ivClose = findViewById(R.id.iv_close);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        mBtnRepeat = findViewById(R.id.btn_repeat);
        mNetError = findViewById(R.id.net_error);
        mLayoutTitle = findViewById(R.id.layout_title);
        // immersionFlag 1 with no isShowStatus gives a full-screen page with translucent status
        // and navigation bars. immersionFlag 1 with any isShowStatus value hides the title bar but
        // keeps a white status bar. Any other flag keeps the title bar.
        if (1 == immersionFlag) {
            if (TextUtils.isEmpty(isShowStatus)) {
                //全屏&&透明状态栏
                mLayoutTitle.setVisibility(View.GONE);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


            } else {
                mLayoutTitle.setVisibility(View.GONE);
                StatusBarUtil.setColor(this, R.color.white);
            }

        } else {

            mLayoutTitle.setVisibility(View.VISIBLE);
            StatusBarUtil.setColor(this, R.color.white);
        }

        // Built once here; the webViewClient callbacks show and dismiss this same instance, so
        // they depend on initView having run before a page starts.
        basePopupView = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .customAnimator(new EmptyAnimator(null, 0))
                .asCustom(new LoadingDialog(this));
    }

    /**
     * 初始化一些数据
     */
    @Override
    public void initData() {
        super.initData();
        ivLeft.setImageResource(R.drawable.ic_back_black);
        ivRight.setImageResource(R.drawable.ic_title_share);
        if (canShare) {
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setVisibility(View.GONE);
        }
        ivClose.setImageResource(R.drawable.ic_close_back_x_small);

        // Hands both clients to webRule; initListener also sets them on the WebView directly.
        webRule.onInit(this, webView, webViewClient, webChromeClient);
    }

    /**
     * 初始化一些监听事件
     */
    @Override
    public void initListener() {
        super.initListener();

        // The back icon steps back in WebView history when it can and otherwise leaves through
        // finishPage; a RefreshEvent is posted in either case.
        ivLeft.setOnClickListener(view -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishPage();
            }

            // RefreshEvent carries true only when url equals this exact address, and false for
            // every other page.
            if (TextUtils.equals(url, "https://cdn.carbon.example/file/h5/beanstalkAction1.4.4/#/beanstalkAction")) {
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setRefresh(true);
                EventBus.getDefault().post(refreshEvent);
            } else {
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setRefresh(false);
                EventBus.getDefault().post(refreshEvent);
            }

        });

        ivClose.setOnClickListener(view -> finishPage());
        ivRight.setOnClickListener(view -> {
        });
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(downloadListener);
        webView.setOnLongClickListener(longClickListener);
    }

    @Override
    public void requestNet() {
        super.requestNet();
        // Loading is left to webRule; this method runs again after login, after logout and after a
        // RESULT_OK result for request code 100.
        webRule.onLoadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the base class never sees it; finishPage runs only when
        // the WebView has no history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果有上一个页面就返回上一页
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
        // Request code 100 with RESULT_OK reloads the page; every other result, including a
        // cancelled request 100, goes to webRule.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            requestNet();
        } else {
            webRule.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView through WebViewUtils, then drops the EventBus registration made in
        // onCreate.
        WebViewUtils.releaseWeb(mContext, webView);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 结束当前页面
     */
    private void finishPage() {
        // funType decides which screens are told to refresh: the asset value posts asset-refresh
        // and message-read events, and the task value posts a task refresh.
        if (funType != null && funType.equals("fun_type_c_asset")) {
            EventBus.getDefault().post(new RefreshAssetEvent());
            EventBus.getDefault().post(new MessageReadEvent());
        }
        if (funType != null && funType.equals("fun_type_c_task")) {
            EventBus.getDefault().post(new RefreshTaskEvent());
        }
        // RESULT_OK is set on every exit through this method, whether or not funType matched.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the reload runs after the posting code
     * returns, even when the event is posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent event) {
        requestNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginOut(LoginOutEvent event) {
        requestNet();
    }

    private String getComment;

    private String shareEnableCallback;//分享回调

    /**
     * Stores the page function name that onShareEnable calls after a share completes; a null or
     * empty name means no function is called.
     */
    public void setShareEnableCallback(String callback) {
        this.shareEnableCallback = callback;
    }

    private String stepCountCallback;

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getUserComment(CommentEvent event) {
        // The comment text is escaped before being placed inside the quotes passed to getComment.
        webView.loadUrl("javascript:getComment('" + escapeJsString(event.getContent()) + "')");
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onShareEnable(ShareEnableEvent enableEvent) {
        //用户点击分享完成，统计
        if (Global.getUserInfoBean() != null) {
            // The share-complete analytics event is recorded only when Global holds a user; the
            // page callback below runs regardless.
            Map<String, Object> map = new HashMap<>();
            map.put("User_id", Global.getUserInfoBean().getUserId());
            map.put("User_phone", Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(mContext, "Share.complete", map);
        }
        if (!TextUtils.isEmpty(shareEnableCallback)) {
            webView.loadUrl("javascript:" + shareEnableCallback + "()");
        }

    }

    /**
     * 获取当前用户定位
     *
     * @param backAddress 为true时重新定位，否则优先使用已缓存的定位
     * @param backName    页面回调方法名
     */
    public void getLocation(boolean backAddress, String backName) {
        // A fresh location is requested when backAddress is true or nothing is cached; otherwise
        // the cached Global location is sent at once.
        if (backAddress || (Global.getCurLocation() == null)) {
            locationManager.startLocationOnce(new AMapLocationManager.OnLocationResultListener() {
                @Override
                public void onLocationSuccess(AMapLocation aMapLocation) {

                    // Sends what Global.getCurLocation holds, not the aMapLocation argument passed
                    // to this callback.
                    LocationLocalInfo locationLocalInfo = Global.getCurLocation();
                    try {
                        // Gson turns the bean into JSON and optState true is added, so the page
                        // receives the bean's fields plus optState as one single-quoted string
                        // argument.
                        JSONObject json = new JSONObject(new Gson().toJson(locationLocalInfo));

                        json.put("optState", true);//是否定位成功，true（成功）,false（失败）
                        webView.loadUrl("javascript:" + backName + "('" + json.toString() + "')");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onLocationFailed(String error) {
                    try {
                        JSONObject json = new JSONObject();
                        // On failure the page receives only {"optState":false}, with no location
                        // fields.
                        json.put("optState", false);
                        webView.loadUrl("javascript:" + backName + "('" + json.toString() + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {

            // Same payload as the success path, built from the cached location without a new
            // request.
            LocationLocalInfo locationLocalInfo = Global.getCurLocation();
            try {
                JSONObject json = new JSONObject(new Gson().toJson(locationLocalInfo));

                json.put("optState", true);//是否定位成功，true（成功）,false（失败）
                webView.loadUrl("javascript:" + backName + "('" + json.toString() + "')");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 向页面回传验证信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getVerification(VerificationEvent event) {
        // Passes the event's verification value to the page's getVerification function as a
        // single-quoted string.
        webView.loadUrl("javascript:getVerification('" + event.getVerification() + "')");
    }

    /**
     * callBack
     */
    public void setCallBack(String callBack) {
        // A null or empty name is ignored; otherwise the named page function is called with no
        // arguments.
        if (!TextUtils.isEmpty(callBack)) {
            webView.loadUrl("javascript:" + callBack + "()");
        }
    }

}
