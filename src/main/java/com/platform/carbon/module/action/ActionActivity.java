/*
 * Hosts one WebView page that talks to native code through a script bridge named CarbonWebView and
 * through javascript: URLs built here. onCreate must run first, since it finds every view, applies
 * the WebView settings and bridge, loads the start page and creates the location manager that
 * later methods use. Native results reach the page as calls to page functions, each string
 * argument escaped first: a payment return from a new intent, verification codes and location
 * data. EventBus is registered in onCreate and unregistered in onDestroy, with focus and keyboard
 * cleared before each reload. A global layout listener scrolls the root view when the soft
 * keyboard covers the page.
 */
package com.platform.carbon.module.action;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.LocationLocalInfo;
import com.platform.carbon.event.LoginOutEvent;
import com.platform.carbon.event.LoginSuccessEvent;
import com.platform.carbon.event.RefreshEvent;
import com.platform.carbon.event.ShowLoadingEvent;
import com.platform.carbon.event.VerificationEvent;
import com.platform.carbon.function.WebViewUtils;
import com.platform.carbon.location.AMapLocationManager;
import com.platform.carbon.module.common.webrule.InnerJsInterface;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Also acts as its own global layout listener, so keyboard changes on the root view arrive in
 * onGlobalLayout.
 */
public class ActionActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    WebView mWebView;
    private QMUIRoundButton mBtnRepeat;
    private LinearLayoutCompat mNetError;
    private LinearLayoutCompat mLoading;
    private ConstraintLayout mRootView;
    private ImageView mIvLoading;
    private boolean refresh = false;
    /**
     * Holds the last flag from a ShowLoadingEvent; only the false case changes the loading panel.
     */
    private boolean isShow;
    private ProgressBar pg1;
    /**
     * Set in onCreate; getLocation uses it when no cached location may be reused.
     */
    private AMapLocationManager locationManager;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //点击支付宝支付成功后回车跳转之对应的H5页面，参数由支付宝返回做区分
        if (intent == null) {
            // A null intent carries nothing to forward.
            return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String authority = uri.getHost();
            // Only a URI with the expected scheme and the payresult host is forwarded, so a URI
            // with query a=b hands the text a=b to the page; a missing query arrives as the text
            // null through string concatenation.
            if (scheme.equals("qdcarbonmain") && authority.equals("payresult")) {
                String payResult = uri.getQuery();
                setResult(payResult);
            }
        }
    }

    public void setResult(String payResult) {
        // The result goes inside single quotes in the script, so it is escaped to stay one string
        // argument to openPayResult.
        mWebView.loadUrl("javascript:openPayResult('" + escapeJsString(payResult) + "')");
    }

    //转义后再拼入 javascript: 字符串，防止外部传入的参数注入脚本
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so backslashes added by the later replacements are not
        // doubled again; for example it's becomes it\'s and 50% becomes 50\x25, which the script
        // string reads back as 50%.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("%", "\\x25")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    public void setCallBack(String callBack) {
        // A null or empty name is skipped; otherwise the named page function is called with no
        // arguments.
        if (!TextUtils.isEmpty(callBack)) {
            mWebView.loadUrl("javascript:" + callBack + "()");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_action);
        // Paired with the unregister in onDestroy; the subscriber methods below use views found
        // later in this method, so events need those views to exist.
        EventBus.getDefault().register(this);
        // The translucent status bar color is set only on API 21 and 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.tran4d_black));
        }
        //无网络提示页面
        mBtnRepeat = (QMUIRoundButton) findViewById(R.id.btn_repeat);
        mWebView = (WebView) findViewById(R.id.web_view_layout);
        mNetError = (LinearLayoutCompat) findViewById(R.id.net_error);
        mLoading = (LinearLayoutCompat) findViewById(R.id.loading);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mRootView = (ConstraintLayout) findViewById(R.id.root_view);
        pg1 = (ProgressBar) findViewById(R.id.progressBar1);
        Glide.with(mContext).asGif().load(R.drawable.loading).into(mIvLoading);
        // The listener is added before the page loads, so the keyboard is handled from the first
        // layout.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        //初始化WebView设置
        initWebViewSettings();
        // The settings and bridge were applied just before this call, so the first load already
        // runs with JavaScript and the CarbonWebView bridge.
        mWebView.loadUrl("https://h5.example/file/h5/beanstalkAction1.4.4/#/beanstalkAction");
        locationManager = new AMapLocationManager(mContext);
        //为WebView设置监听，利用webViewClien.onReceiverError 监听不到无网情况，则利用chromeClient.onReceivedTitle监听
        mWebView.setWebViewClient(new WebViewClient() {
            /**
             * 如果需要在应用程序中打开超链接，需要复写shouldOverrideUrlLoading方法。如果不复写该方法，
             * WebView默认会发送intent请求来调用外部浏览器打开网页。此外，如果要实现一个浏览器应用程序，
             * 那么WebView就需要复写更多的回调函数。如onPageStarted(),onPageFinished()
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only links on this page's own https host load here, beside the script bridge.
                if (!WebViewUtils.openOutside(view.getContext(), "https://h5.example/file/h5/beanstalkAction1.4.4/#/beanstalkAction", url)) {
                    // When openOutside returns false the link loads in this WebView; returning
                    // true in every case means the WebView never handles a navigation on its own.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of images, scripts and other subresources are ignored; only a
                // main-frame failure swaps in the error panel.
                if (!request.isForMainFrame()) {
                    return;
                }
                mWebView.setVisibility(View.GONE);
                mNetError.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                // The retry listener is set again on each error; a click shows the loading panel,
                // reloads the current page and brings the WebView back.
                mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoading.setVisibility(View.VISIBLE);
                        //重新加载页面
                        mWebView.reload();
                        //显示webView,隐藏mNetError
                        mWebView.setVisibility(View.VISIBLE);
                        mNetError.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older callback counts only host lookup, connect and timeout errors as a
                // network failure; any other error code keeps the WebView visible and hides the
                // error panel.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                    mWebView.setVisibility(View.GONE);
                    mNetError.setVisibility(View.VISIBLE);
                    mLoading.setVisibility(View.GONE);
                    mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLoading.setVisibility(View.VISIBLE);
                            //重新加载页面
                            mWebView.reload();
                            //显示webView,隐藏mNetError
                            mWebView.setVisibility(View.VISIBLE);
                            mNetError.setVisibility(View.GONE);
                        }
                    });
                } else {
                    mWebView.setVisibility(View.VISIBLE);
                    mNetError.setVisibility(View.GONE);
                }
            }

        });
        /**
         * Android 6.0以下通过标题判断错误页面，标题中的错误对应http错误
         */
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(final WebView webView, final String s) {
                super.onReceivedTitle(webView, s);
                // Below API 23 the page title is the error signal: any title containing 404, 500
                // or Error counts as failed, so a normal title holding 500 also shows the error
                // panel.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (s.contains("404") || s.contains("500") || s.contains("Error")) {
                        webView.setVisibility(View.GONE);
                        mNetError.setVisibility(View.VISIBLE);
                        mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry here loads the start URL again instead of calling reload,
                                // so the page restarts from the beginning.
                                webView.loadUrl("https://h5.example/file/h5/beanstalkAction1.4.4/#/beanstalkAction");
                                //显示webView,隐藏mNetError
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

            @Override
            public void onProgressChanged(WebView webView, int i) {
                // At 100 the bar hides; any lower value shows it with that progress.
                if (i == 100) {
                    pg1.setVisibility(View.GONE);
                } else {
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(i);
                }
            }
        });

    }

    private void initWebViewSettings() {
        WebSettings webSettings = mWebView.getSettings();
        // File access, zoom, wide viewport and overview mode let the page scale to the screen
        // width.
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(false);
        //设置缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //开启JavaScript 脚本
        webSettings.setJavaScriptEnabled(true);
        // JavaScript must be on for the javascript: URLs and the bridge to work; the bridge cast
        // requires mContext to be a FragmentActivity.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //js 与 java 交互，注意修改权限混淆
        mWebView.addJavascriptInterface(new InnerJsInterface((FragmentActivity) mContext), "CarbonWebView");
    }

    /**
     * 销毁WebView：停止加载、清除会话Cookie、历史与缓存，并从父布局移除
     */
    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Teardown order: stop loading, drop session cookies, clear focus, history and cache,
            // turn off JavaScript, then detach the view from its parent before destroy.
            mWebView.stopLoading();
            // createInstance must come before getInstance, which otherwise has no instance to
            // return.
            CookieSyncManager.createInstance(this);
            CookieSyncManager instance = CookieSyncManager.getInstance();
            instance.startSync();
            CookieManager.getInstance().removeSessionCookie();
            mWebView.clearFocus();
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.removeAllViews();
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            try{
                // Any Throwable from destroy is swallowed, so unregistering and the superclass
                // call still run.
                mWebView.destroy();
            }catch(Throwable ex){
            }
        }
        // Unregistered after the WebView teardown and before super.onDestroy, matching the
        // register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getVerification(VerificationEvent mEvent) {
        mRootView.clearFocus();
        // Focus is cleared first, then the code is escaped and passed to the page function
        // getVerification.
        mWebView.loadUrl("javascript:getVerification('" + escapeJsString(mEvent.getVerification()) + "')");
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getRefreshEvent(RefreshEvent mEvent) {
        mRootView.clearFocus();
        KeyboardUtils.hideSoftInput(mRootView);
        // Focus and keyboard are cleared for every event, but the start URL loads only when
        // isRefresh is true.
        if (mEvent.isRefresh()) {
            mWebView.loadUrl("https://h5.example/file/h5/beanstalkAction1.4.4/#/beanstalkAction");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent mEvent) {
        mRootView.clearFocus();
        KeyboardUtils.hideSoftInput(mRootView);
        // Login and logout both load the start URL and then reload, so the page picks up the new
        // login state.
        mWebView.loadUrl("https://h5.example/file/h5/beanstalkAction1.4.4/#/beanstalkAction");
        mWebView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginOut(LoginOutEvent mEvent) {
        mRootView.clearFocus();
        KeyboardUtils.hideSoftInput(mRootView);
        mWebView.loadUrl("https://h5.example/file/h5/beanstalkAction1.4.4/#/beanstalkAction");
        mWebView.reload();
    }

    //WebView页面中如果出现键盘，webView全部上移
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        //获取当前界面可视部分
        mRootView.getWindowVisibleDisplayFrame(r);
        //获取屏幕的高度
        int screenHeight = mRootView.getRootView().getHeight();
        //键盘高度 = 屏幕高度-可见区域高度
        int heightDiffer = screenHeight - r.bottom;
        // Example: a 2000-pixel screen with a visible bottom of 1200 gives 800, more than 500, so
        // the keyboard counts as shown; a difference of a quarter of the screen or less counts as
        // hidden.
        boolean visible = heightDiffer > screenHeight / 4;
        if (visible) {
            //获取webView在窗口中的位置
            int[] location = new int[2];
            mWebView.getLocationInWindow(location);
            // Example: a WebView at window top 0 and 2000 high with visible bottom 1200 gives 800,
            // so the root scrolls up 800 pixels to bring the WebView bottom above the keyboard.
            int y = (location[1] + mWebView.getHeight()) - r.bottom;
            mRootView.scrollTo(0, y);
        } else {
            // Without a keyboard the root returns to its unscrolled position.
            mRootView.scrollTo(0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getShowLoadingEvent(ShowLoadingEvent mEvent) {
        isShow = mEvent.isParameter();
        // A true flag only updates isShow; the loading panel is not shown from here.
        if (!mEvent.isParameter()) {
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard only when it was not opened explicitly; the focused
        // view supplies the window token.
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void getLocation(boolean isForce, String callBack) {
        // Unless forced, a cached location in Global is sent at once; otherwise a single fresh fix
        // is requested.
        if (!isForce && Global.getCurLocation() != null) {
            LocationLocalInfo curLocation = Global.getCurLocation();
            try {
                // Gson serialises the stored location, optState true is added, and the JSON text
                // is escaped into the single-quoted callback argument.
                JSONObject jsonObject = new JSONObject(new Gson().toJson(curLocation));
                jsonObject.put("optState", true);
                mWebView.loadUrl("javascript:" + callBack + "('" + escapeJsString(jsonObject.toString()) + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            locationManager.startLocationOnce(new AMapLocationManager.OnLocationResultListener() {
                @Override
                public void onLocationSuccess(AMapLocation aMapLocation) {
                    // The success path reads the stored location from Global rather than its
                    // aMapLocation argument.
                    LocationLocalInfo curLocation = Global.getCurLocation();
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(curLocation));
                        jsonObject.put("optState", true);
                        mWebView.loadUrl("javascript:" + callBack + "('" + escapeJsString(jsonObject.toString()) + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLocationFailed(String errorMsg) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // On failure the page receives only optState false with no position
                        // fields; JSON errors are printed and nothing is sent.
                        jsonObject.put("optState", false);
                        mWebView.loadUrl("javascript:" + callBack + "('" + escapeJsString(jsonObject.toString()) + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
