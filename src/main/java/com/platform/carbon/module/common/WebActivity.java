/*
 * Shows a web page in a WebView and connects it to native features such as location, payment and
 * permission results, a card-binding dialog and sharing. The launching intent supplies the
 * address, title, share flag, page type and display mode, and the page type picks a WebRule that
 * sets up the view, decides which links to intercept and performs the actual load. The page
 * lifecycle drives a loading popup, a progress bar, the title and an error panel that can be
 * swapped in for the web view. Native results go back to the page by loading "javascript:" URLs
 * that call named page functions. EventBus events from other screens trigger reloads, page
 * callbacks or closing, and the subscription is tied to onCreate and onDestroy.
 */
package com.platform.carbon.module.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.webkit.WebChromeClient;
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
import com.platform.carbon.dialog.BindCardDialog;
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
import com.platform.carbon.event.WebFinishEvent;
import com.platform.carbon.function.SavePictureHelper;
import com.platform.carbon.function.WebViewUtils;
import com.platform.carbon.location.AMapLocationManager;
import com.platform.carbon.module.common.webrule.WebPageType;
import com.platform.carbon.module.common.webrule.WebRule;
import com.platform.clib.utils.StatusBarUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WebActivity extends BaseWebViewActivity {


    public static final String TAG = WebActivity.class.getSimpleName();
    /**
     * Incoming links are matched against this scheme and host in onNewIntent, and the "result"
     * query parameter carries the outcome.
     */
    public static final String PERMISSION_RESULT_SCHEMA = "com.qdcarbon.permission://result"; // 授权结果协议
    /**
     * Loading popup built in initView, shown on each page start and dismissed in onPageFinished
     * once progress reads 100.
     */
    private BasePopupView basePopupView;
    // 分享按钮
    private ImageView ivRight;
    // 页面关闭
    private ImageView ivClose;
    // 返回
    private ImageView ivLeft;
    // 标题
    private TextView tvTitle;
    private FrameLayout mLayoutTitle;
    /**
     * Error panel shown in place of the web view when the main document fails; its retry button
     * restores the web view.
     */
    private LinearLayoutCompat mNetError;
    // 重新获取
    private QMUIRoundButton mBtnRepeat;
    /**
     * Container for the full-screen view the page requests, such as a video; hidden while nothing
     * is full screen.
     */
    private FrameLayout mLayout;
    /**
     * Address given to webRule by requestNet and reloaded by every retry button.
     */
    private String url;
    /**
     * Title from the intent; when it is non-empty it replaces any title the page reports.
     */
    private String title;
    /**
     * Defaults to 0 when the extra is absent, and picks the WebRule in getParams_2.
     */
    private int pageType;
    private boolean canShare;
    private Uri uri;
    // 网页与业务规划器
    private WebRule webRule;
    /**
     * Stays -1 when the extra is absent; only the value 1 hides the title bar.
     */
    private int immersionFlag;
    private String isShowStatus;
    private String getComment;
    /**
     * Name of a page function called after a share completes; null until setShareEnableCallback
     * stores one.
     */
    private String shareEnableCallback;
    private SavePictureHelper savePictureHelper;
    private AMapLocationManager locationManager;
    private ProgressBar progressBar;
    private String stepCountCallback;
    /**
     * Only read on the extras path, so it stays null when the activity is opened with a data URI;
     * finishPage uses it to choose refresh events.
     */
    private String funType;
    /**
     * Used both as a request code in onActivityResult and as a value in settResult, and either way
     * it closes this page.
     */
    public static final int FINISH = 0x88;
    private Messenger messenger;
    /**
     * Decides which analytics event, if any, a permission result logs.
     */
    private String taskId;//任务id

    /**
     * Non-null exactly while a full-screen view is shown; onShowCustomView and onHideCustomView
     * use it to accept only one at a time.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Null until bindQdt creates it; the result codes 6709 and 30001 in onActivityResult call into
     * it.
     */
    BindCardDialog bindCardDialog;

    /**
     * Chrome client handling full-screen views, load progress and the page title.
     */
    private BaseWebChromeClient webChromeClient = new BaseWebChromeClient(this) {
        @Override
        public void onShowCustomView(final View view,
                                     final CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A second full-screen request while one is shown is refused by reporting it hidden at
            // once.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomView.setVisibility(View.VISIBLE);
            mCustomViewCallback = callback;
            // The view goes into the video container, which is raised above the web content before
            // the screen turns landscape.
            mLayout.addView(mCustomView);
            mLayout.setVisibility(View.VISIBLE);
            mLayout.bringToFront();
            //设置横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // With nothing shown there is nothing to remove, so a repeated hide does nothing.
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            mLayout.removeView(mCustomView);
            mCustomView = null;
            mLayout.setVisibility(View.GONE);
            // Any exception from the callback is dropped so the orientation still goes back to
            // portrait.
            try {
                mCustomViewCallback.onCustomViewHidden();
            } catch (Exception ignored) {
            }
            //恢复竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // The bar hides once progress reaches its maximum and shows again for any lower value;
            // with a maximum of 100, progress 40 shows it and progress 100 hides it.
            if (newProgress >= progressBar.getMax()) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        // 收到了标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // onReceivedHttpError only exists from API 23, so on older devices a page title
            // containing "404" is the only signal used to show the error panel.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404")) {
                    webView.setVisibility(View.GONE);
                    mNetError.setVisibility(View.VISIBLE);
                    // Retry reloads the stored url field, not necessarily the page that failed.
                    mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 继续请求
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

            // Priority is the intent title, then the page's own title, then a default string; with
            // no intent title and a page title of "News", the bar shows "News".
            if (!TextUtils.isEmpty(WebActivity.this.title)) {
                tvTitle.setText(WebActivity.this.title);
            } else if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else  {
                tvTitle.setText(R.string.title_web_common);
            }
        }
    };


    /**
     * Client that drives the loading popup, hands link decisions to webRule and toggles the error
     * panel.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            basePopupView.show();

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // 证书校验失败时不继续加载页面
            handler.cancel();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // webRule decides; a true result stops the WebView from loading the address itself.
            return webRule.onInterceptLoading(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest
                request) {
            // A request with no URL is reported as handled, so nothing is loaded.
            if (request == null || request.getUrl() == null) {
                return true;
            }
            String url = request.getUrl().toString();
            return webRule.onInterceptLoading(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The close button appears only when there is back history, because without history
            // the back arrow already closes the page.
            if (webView.canGoBack()) {
                ivClose.setVisibility(View.VISIBLE);
            } else {
                ivClose.setVisibility(View.GONE);
            }
            // The popup is dismissed only when the finished page reports progress 100; a finish at
            // lower progress leaves it showing.
            if (100 == view.getProgress()) {
                basePopupView.dismiss();

            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest
                request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // 加载返回错误
            if (!request.isForMainFrame()) {
                return;
            }

            // A status of 400 or more, such as 404 or 500, swaps in the error panel; lower codes
            // keep the web view visible.
            if (errorResponse.getStatusCode() >= 400) {

                webView.setVisibility(View.GONE);
                mNetError.setVisibility(View.VISIBLE);
                mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 继续请求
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
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            // As with HTTP errors, only main-document failures are handled.
            if (!request.isForMainFrame()) {
                return;
            }
            // 网络相关错误
            if (error.getErrorCode() == ERROR_CONNECT || error.getErrorCode() == ERROR_HOST_LOOKUP
                    || error.getErrorCode() == ERROR_TIMEOUT) {
                // 标识为网络错误页面
                webView.setVisibility(View.GONE);
                mNetError.setVisibility(View.VISIBLE);
                mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 继续请求
                        webView.loadUrl(url);
                        webView.setVisibility(View.VISIBLE);
                        mNetError.setVisibility(View.GONE);
                    }
                });
            } else {
                // Error codes other than connect, host lookup and timeout keep the web view
                // showing.
                webView.setVisibility(View.VISIBLE);
                mNetError.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Downloads are not handled in the WebView; the address is passed to another app through a
     * browsable VIEW intent.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);

        }
    };

    /**
     * Returning false leaves the long press unconsumed, so the WebView's default handling still
     * runs.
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
        // Registered here and unregistered in onDestroy, so the subscriber methods below run only
        // while this activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_web);

    }

    @Override
    public void getParams_2() {
        super.getParams_2();
        // A data URI takes precedence: its "url", "title" and "share" query parameters are used,
        // and the extras are read only when there is no URI; "share" is false unless the parameter
        // is present and true.
        uri = this.getIntent().getData();
        taskId = this.getIntent().getStringExtra("taskId");
        immersionFlag = this.getIntent().getIntExtra("immersionFlag", -1);
        isShowStatus = this.getIntent().getStringExtra("isShowStatus");

        if (uri != null) {
            url = uri.getQueryParameter("url");
            title = uri.getQueryParameter("title");
            canShare = uri.getBooleanQueryParameter("share", false);
        } else {
            url = this.getIntent().getStringExtra("url");
            title = this.getIntent().getStringExtra("title");
            canShare = this.getIntent().getBooleanExtra("share", false);
            funType=this.getIntent().getStringExtra("fun_type");
        }

        pageType = this.getIntent().getIntExtra("page_type", 0);
        // 初始化配置
        webRule = WebPageType.getPageRule(pageType);
        savePictureHelper = new SavePictureHelper(mContext);
        locationManager = new AMapLocationManager(mContext);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without data carry neither a payment nor a permission result and are ignored.
        if (intent.getData() == null) return;
        // 支付操作
        Uri uri = intent.getData();
        String scheme = uri.getScheme();
        String host = uri.getHost();

        // A payment result link passes its whole raw query string to the page and stops there.
        if (scheme.equals("qdcarbonweb") && host.equals("payresult")) {
            // 只用接收支付结果
            setPayResult(uri.getQuery());
            return;
        }


        final Uri permissionProtocol = Uri.parse(PERMISSION_RESULT_SCHEMA);
        // The permission link is recognised by scheme and host alone; its path and other
        // parameters are not checked.
        if (uri.getScheme().equals(permissionProtocol.getScheme()) && uri.getHost().equals(permissionProtocol.getHost())) {
            // A task refresh is posted for every permission result, whether granted or not.
            EventBus.getDefault().post(new RefreshTaskEvent());
            // 标识为刷新操作

            boolean isAllowed = uri.getBooleanQueryParameter("result", false);

            // Each of the two task ids logs its own analytics event, only when a user is logged
            // in; any other id logs nothing.
            if (TextUtils.equals("QVT83FTH45G", taskId)) {
                if (Global.getUserInfoBean() != null) {
                    //参数map
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                    //动态统计点击事件
                    MobclickAgent.onEventObject(mContext, "Metro.approval.click", map);
                }
            } else if (TextUtils.equals("BUT83IUH45G", taskId)) {
                if (Global.getUserInfoBean() != null) {
                    //参数map
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                    //动态统计点击事件
                    MobclickAgent.onEventObject(mContext, "Bus.approval.click", map);
                }
            }
            // The page receives "01" when result=true and "02" otherwise, including when the
            // parameter is missing.
            webView.loadUrl("javascript:APPAuthCallBack('" + (isAllowed ? "01" : "02") + "')");
        }

    }

    // 设置支付结果
    public void setPayResult(String payResult) {
        // 作为 JS 字符串字面量转义后传入
        webView.loadUrl("javascript:openPayResult(" + JSONObject.quote(String.valueOf(payResult)) + ")");
    }

    @Override
    public void initView() {
        super.initView();

        // All views are looked up here, and initData and the listeners depend on them.
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mBtnRepeat = (QMUIRoundButton) findViewById(R.id.btn_repeat);
        mNetError = (LinearLayoutCompat) findViewById(R.id.net_error);
        mLayoutTitle = (FrameLayout) findViewById(R.id.layout_title);
        mLayout = (FrameLayout) findViewById(R.id.fl_video);

        // Three cases: flag 1 with no isShowStatus hides the title bar and makes the status and
        // navigation bars translucent so the page draws beneath them; flag 1 with any isShowStatus
        // text hides the title bar but keeps a white status bar; any other flag shows the title
        // bar with a white status bar.
        if (1 == immersionFlag) {
            if (TextUtils.isEmpty(isShowStatus)) {
                mLayoutTitle.setVisibility(View.GONE);

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            } else {
                mLayoutTitle.setVisibility(View.GONE);

                StatusBarUtil.setColor(this, R.color.white);
            }
        } else {
            mLayoutTitle.setVisibility(View.VISIBLE);
            StatusBarUtil.setColor(this, R.color.white);
        }

        // Built once and reused for every page; touching outside cannot dismiss it, and the empty
        // animator shows it without animation.
        basePopupView = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .customAnimator(new EmptyAnimator(null, 0))
                .asCustom(new LoadingDialog(this));
    }

    @Override
    public void initData() {
        super.initData();
        ivLeft.setImageResource(R.drawable.ic_back_black);
        ivRight.setImageResource(R.drawable.ic_title_share);

        // The share icon is shown only when the intent asked for sharing.
        if (canShare) {
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setVisibility(View.GONE);
        }
        ivClose.setImageResource(R.drawable.ic_close_back_x_small);

        // 初始化参数
        webRule.onInit(this, webView, webViewClient, webChromeClient);


    }

    @Override
    public void initListener() {
        super.initListener();
        // The back arrow steps back in the page history when possible and otherwise closes the
        // page, then posts a RefreshEvent either way.
        ivLeft.setOnClickListener(view -> {
            //如果webview可以后退webview页面就倒退一个页面，否则退出当前页面。
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishPage();
            }

            // Only when the loaded address equals this exact URL does the event ask for a refresh;
            // every other address posts refresh=false.
            if(TextUtils.equals(url,"https://carboncdn.lcago.cn/file/h5/beanstalkAction1.4.4/#/beanstalkAction")){
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setRefresh(true);
                EventBus.getDefault().post(refreshEvent);
            }else {
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setRefresh(false);
                EventBus.getDefault().post(refreshEvent);
            }
        });

        ivClose.setOnClickListener(view -> {
            finishPage();
        });

        ivRight.setOnClickListener(view -> {
        });

        // These are the same client objects passed to webRule.onInit, so the rule and the activity
        // work with the same instances.
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(downloadListener);
        webView.setOnLongClickListener(longClickListener);

    }

    @Override
    public void requestNet() {
        super.requestNet();
        // The load goes through webRule with the stored url; login, logout, result code 100 and a
        // settResult of 1 all reload this way.
        webRule.onLoadUrl(url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;

    }

    // 返回键：网页可后退则后退，否则关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the back arrow but posts no RefreshEvent,
        // and returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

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
        // Only RESULT_OK with request code 100 reloads; every other pair goes to webRule, and the
        // checks below still run. For example, RESULT_OK with FINISH reaches webRule and then
        // closes the page.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            requestNet();
        } else {
            webRule.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == FINISH) {
            finish();//关闭当前界面
        }
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                // 图片处理完成，压缩图片
                case 6709:
                    // Depends on bindCardDialog having been created by bindQdt.
                    bindCardDialog.compressImages();
                    break;

                // 选择图片完成
                case 30001:
                    // Selected picture paths arrive as a string list under "select_result".
                    ArrayList<String> exifList = data.getStringArrayListExtra("select_result");
                    bindCardDialog.onPicResult(exifList);
                    break;
            }
        }
    }

    @Override
    public void settResult(int result) {
        super.settResult(result);
        if (result == 1) {
            requestNet();
        } else {
            webRule.onActivityResult(result, Activity.RESULT_OK, null);
        }
        if (result == FINISH) {
            finish();//关闭当前界面
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The web view is paused and resumed together with the activity.
        webView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();

    }

    @Override
    protected void onDestroy() {
        // The web view is released before the EventBus subscription ends and before the base class
        // tears down.
        WebViewUtils.releaseWeb(mContext, webView);
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    private void finishPage() {
        // An asset-type page posts asset and message-read refreshes and a task-type page posts a
        // task refresh; a null or other funType posts nothing. Either way the caller then receives
        // RESULT_OK.
        if(funType!=null&&funType.equals("fun_type_c_asset")) {
            EventBus.getDefault().post(new RefreshAssetEvent());
            EventBus.getDefault().post(new MessageReadEvent());
        }
        if(funType!=null&&funType.equals("fun_type_c_task")) {
            EventBus.getDefault().post(new RefreshTaskEvent());
        }
        setResult(Activity.RESULT_OK);
        finish();

    }

    // 登录回调
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // Both login and logout reload the page so it matches the new session.
        requestNet();
    }

    // 退出登录回调
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginOut(LoginOutEvent event) {
        requestNet();
    }

    // 设置分享结果回调
    public void setShareEnableCallback(String callBack) {
        // Stored for onShareEnable, which calls it after a share event.
        this.shareEnableCallback = callBack;
    }

    // 内部回调
    public void setCallBack(String methodName) {
        // Calls a global page function by name with no arguments; for "done" the loaded URL is
        // javascript:done(). Empty or null names are skipped.
        if (!TextUtils.isEmpty(methodName)) {
            webView.loadUrl("javascript:" + methodName + "()");
        }
    }
    public void bindQdt(String callback) {
        // When the dialog reports a change, a task refresh is posted and then the page function
        // named by callback is called.
        bindCardDialog = new BindCardDialog(WebActivity.this, new BindCardDialog.RefreshListner() {
            @Override
            public void refresh() {
                EventBus.getDefault().post(new RefreshTaskEvent());
                setCallBack(callback);

            }
        });
        bindCardDialog.show(getSupportFragmentManager(),"Commm");
    }

    /**
     * The content is quoted with JSONObject.quote so quotes and line breaks form a valid JS
     * string; a null content arrives as the string "null".
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getUserComment(CommentEvent commentEvent) {
        // 作为 JS 字符串字面量转义后传入
        webView.loadUrl("javascript:getComment(" + JSONObject.quote(String.valueOf(commentEvent.getContent())) + ")");
    }

    // 获取到分享的结果
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onShareEnable(ShareEnableEvent shareEnableEvent) {
        // Analytics is logged only for a logged-in user, but the page callback runs whenever a
        // name was stored.
        if (Global.getUserInfoBean() != null) {
            //参数map
            Map<String, Object> map = new HashMap<>();
            map.put("User_id", Global.getUserInfoBean().getUserId());
            map.put("User_phone", Global.getUserInfoBean().getPhone());
            //动态统计点击事件
            MobclickAgent.onEventObject(mContext, "Share.complete", map);
        }

        if (!TextUtils.isEmpty(shareEnableCallback)) {
            webView.loadUrl("javascript:" + shareEnableCallback + "()");
        }
    }

    public void getLocation(boolean refresh, String callBack) {
        // The cached location is reused unless refresh is requested or nothing is cached yet.
        // Either way the page gets the cached location as JSON with optState set to true, or just
        // {"optState":false} when locating fails.
        if (refresh || Global.getCurLocation() == null) {
            // 开启定位服务
            locationManager.startLocationOnce(new AMapLocationManager
                    .OnLocationResultListener() {

                @Override
                public void onLocationSuccess(AMapLocation location) {
                    // The success path serialises the cached Global location, not the location
                    // argument.
                    LocationLocalInfo locationLocalInfo = Global.getCurLocation();
                    try {
                        JSONObject object = new JSONObject(new Gson().toJson(locationLocalInfo));
                        object.put("optState", true);
                        webView.loadUrl("javascript:" + callBack + "('" + object.toString() + "')");
                    } catch (Exception e) {
                        // When building the JSON fails, the error is printed and the page function
                        // is not called.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onLocationFailed(String message) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("optState", false);
                        webView.loadUrl("javascript:" + callBack + "('" + object.toString() + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            LocationLocalInfo locationLocalInfo = Global.getCurLocation();
            try {
                JSONObject object = new JSONObject(new Gson().toJson(locationLocalInfo));
                object.put("optState", true);
                webView.loadUrl("javascript:" + callBack + "('" + object.toString() + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getVerification(VerificationEvent verificationEvent) {
        // The verification value is placed inside single quotes without escaping.
        webView.loadUrl("javascript:getVerification('" + verificationEvent.getVerification() + "')");
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void Finish(WebFinishEvent finishEvent) {
       // Any WebFinishEvent closes this page directly, bypassing finishPage, so no result is set
       // and no refresh events are posted.
       finish();
    }


}
