/*
 * Shows one fixed web page in a WebView and switches between the page, a loading panel and a
 * network-error panel as loads succeed or fail. The page calls native code through a script
 * interface, and native results go back by loading "javascript:" URLs that call page functions
 * with single-quoted string arguments. EventBus events reload the page on login, logout and
 * refresh and pass it verification codes. A global layout listener scrolls the root layout so the
 * page's bottom stays above the soft keyboard.
 */
package com.platform.carbon.module.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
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
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.bean.LocationLocalInfo;
import com.platform.carbon.event.LoginOutEvent;
import com.platform.carbon.event.LoginSuccessEvent;
import com.platform.carbon.event.RefreshEvent;
import com.platform.carbon.event.ShowLoadingEvent;
import com.platform.carbon.event.VerificationEvent;
import com.platform.carbon.function.WebViewUtils;
import com.platform.carbon.location.AMapLocationManager;
import com.platform.carbon.module.common.webrule.InnerJsInterface;
import com.platform.clib.utils.StatusBarUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ActionFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    private QMUIRoundButton mBtnRepeat;
    /**
     * Package-private rather than private, and it is null until initView runs, so every method
     * that loads script into it needs initView to have run first.
     */
    WebView mWebView;
    private LinearLayoutCompat mNetError, mLoading;
    private ConstraintLayout mRootView;
    private ImageView mIvLoading;
    private boolean isShow;
    private boolean refresh = false;
    /**
     * Progress bar driven by onProgressChanged; it is visible only while a load is below 100
     * percent.
     */
    private ProgressBar pg1;

    @Override
    public int setLayoutViewId() {
        // EventBus registration happens here and is undone in onDestroy, so each fragment instance
        // must register once; EventBus throws if the same subscriber registers again.
        EventBus.getDefault().register(this);
        // 状态栏使用浅色模式
        StatusBarUtil.setLightMode(getActivity());
        return R.layout.fragment_action;
    }

    public void setResult(String result) {
        // The result is wrapped in single quotes so the page receives a string, e.g. "success"
        // runs javascript:openPayResult('success').
        mWebView.loadUrl("javascript:openPayResult(" + "'" + result + "'" + ")");
    }

    public void setCallBack(String callback) {
        // A null or empty name is skipped; a name like "done" runs done() on the page with no
        // arguments.
        if (!TextUtils.isEmpty(callback))
            mWebView.loadUrl("javascript:" + callback + "()");
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Views are looked up before the listener, settings and clients below use them.
        mBtnRepeat = view.findViewById(R.id.btn_repeat);
        mWebView = view.findViewById(R.id.web_view_layout);
        mNetError = view.findViewById(R.id.net_error);
        mLoading = view.findViewById(R.id.loading);
        mIvLoading = view.findViewById(R.id.iv_loading);
        mRootView = view.findViewById(R.id.root_view);
        pg1 = view.findViewById(R.id.progressBar1);
        Glide.with(mContext).asGif().load(R.drawable.loading).into(mIvLoading);

        // This fragment becomes the layout listener, so onGlobalLayout runs on every layout pass
        // of the root, including keyboard show and hide.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Settings and the script interface are applied before the first loadUrl, so the page can
        // reach the bridge from its first script.
        initWebViewSettings();
        mWebView.loadUrl("https://h5.static.example/file/h5/beanstalkAction1.4.4/#/beanstalkAction");
        // Created here, so getLocation only works after initView.
        locationManager = new AMapLocationManager(mContext);
        mWebView.setWebViewClient(new WebViewClient() {

            // Returning true in every case stops the WebView from navigating on its own; it loads
            // a link only through the explicit loadUrl when openOutside returns false.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only links on this page's own https host load here, beside the script bridge.
                if (!WebViewUtils.openOutside(view.getContext(), "https://h5.static.example/file/h5/beanstalkAction1.4.4/#/beanstalkAction", url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The base implementation forwards main-frame errors to the older overload below,
                // so for those both handlers run and this one runs last.
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images or scripts leave the page showing; only
                // a failed main document swaps in the error panel.
                if (!request.isForMainFrame()) {
                    return;
                }
                mWebView.setVisibility(View.GONE);
                mNetError.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                // The retry listener is replaced on each error. After a retry the loading panel
                // stays visible until another error or a ShowLoadingEvent with a false parameter
                // hides it.
                mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoading.setVisibility(View.VISIBLE);
                        mWebView.reload();
                        mWebView.setVisibility(View.VISIBLE);
                        mNetError.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 仅连接失败、域名解析失败、超时才显示网络错误页
                if (errorCode == ERROR_CONNECT || errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_TIMEOUT) {
                    mWebView.setVisibility(View.GONE);
                    mNetError.setVisibility(View.VISIBLE);
                    mLoading.setVisibility(View.GONE);
                    mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLoading.setVisibility(View.VISIBLE);
                            mWebView.reload();
                            mWebView.setVisibility(View.VISIBLE);
                            mNetError.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Any other code, such as ERROR_FILE_NOT_FOUND, keeps the page visible and
                    // hides the error panel.
                    mWebView.setVisibility(View.VISIBLE);
                    mNetError.setVisibility(View.GONE);
                }

            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(final WebView view, String title) {
                super.onReceivedTitle(view, title);
                // From Android M on, main-frame failures arrive through onReceivedError with a
                // request, so the title check applies only to older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                // A title containing "404", "500" or "Error" is taken as a failed load. Its retry
                // loads the fixed address again instead of reloading the current page.
                if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                    view.setVisibility(View.GONE);
                    mNetError.setVisibility(View.VISIBLE);
                    mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            view.loadUrl("https://h5.static.example/file/h5/beanstalkAction1.4.4/#/beanstalkAction");
                            view.setVisibility(View.VISIBLE);
                            mNetError.setVisibility(View.GONE);
                        }
                    });
                } else {
                    view.setVisibility(View.VISIBLE);
                    mNetError.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; otherwise it shows with the raw value, e.g. 40 sets the
                // bar to 40.
                if (newProgress == 100) {
                    pg1.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    pg1.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    pg1.setProgress(newProgress);//设置进度值
                }
            }
        });
    }

    private void initWebViewSettings() {
        WebSettings settings = mWebView.getSettings();
        // Wide viewport plus overview mode fits the page to the screen width. Zoom, DOM storage,
        // app cache with an unbounded size and geolocation are all enabled for the hosted page.
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //js支持
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //此处是JS调用原生的地方
        mWebView.addJavascriptInterface(new InnerJsInterface((FragmentActivity) mContext, this), "CarbonWebView");
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Loading stops first so no callback touches the views while they are being torn down.
            mWebView.stopLoading();
            CookieSyncManager.createInstance(getContext());
            CookieSyncManager.getInstance().startSync();
            // Session cookies are dropped when the fragment goes, while persistent cookies stay.
            CookieManager.getInstance().removeSessionCookie();
            mWebView.clearFocus();
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.removeAllViews();
            // The WebView is detached from its parent before destroy, because destroy is meant for
            // a WebView that is no longer in the view hierarchy.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }

            // Any Throwable from destroy is swallowed so the EventBus unregister and the super
            // call still run.
            try {
                mWebView.destroy();
            } catch (Throwable e) {
            }
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getVerification(VerificationEvent event) {
        // Clearing focus first takes focus away from any page input before the code is sent in as
        // a quoted string.
        mRootView.clearFocus();
        mWebView.loadUrl("javascript:getVerification(" + "'" + event.getVerification() + "'" + ")");
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getRefreshEvent(RefreshEvent event) {
        mRootView.clearFocus();
        // The keyboard is hidden on every event, but the page reloads only when isRefresh is true.
        KeyboardUtils.hideSoftInput(mRootView);
        if (event.isRefresh()) {
            mWebView.loadUrl("https://h5.static.example/file/h5/beanstalkAction1.4.4/#/beanstalkAction");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent event) {
        mRootView.clearFocus();
        KeyboardUtils.hideSoftInput(mRootView);
        // reload follows loadUrl so the page is fetched again even when the fixed address is
        // already the one shown.
        mWebView.loadUrl("https://h5.static.example/file/h5/beanstalkAction1.4.4/#/beanstalkAction");
        mWebView.reload();
    }

    /**
     * 用户登出刷新H5
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginOut(LoginOutEvent event) {
        mRootView.clearFocus();
        KeyboardUtils.hideSoftInput(mRootView);
        // Same sequence as onLoginSuccess, so the page reloads in its logged-out state.
        mWebView.loadUrl("https://h5.static.example/file/h5/beanstalkAction1.4.4/#/beanstalkAction");
        mWebView.reload();
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = mRootView.getRootView().getHeight();
        // Example: root height 2000 and visible frame bottom 1200 give a difference of 800, which
        // is more than 500 (a quarter), so the keyboard counts as shown.
        int heightDifference = screenHeight - r.bottom;
        if (heightDifference > screenHeight / 4) { // 如果 > 1/4，说明键盘弹了出来。
            // 得到WebView底部在窗口中的位置
            int[] loc = new int[2];
            mWebView.getLocationInWindow(loc);
            // Continuing the example: WebView top 200 and height 1800 give bottom 2000, distance
            // 800, and the root is scrolled up by 800.
            int bottom = loc[1] + mWebView.getHeight();
            //distance是被键盘遮挡的高度
            int distance = bottom - r.bottom;
            //滚动根布局，指定滚动的绝对位置
            mRootView.scrollTo(0, distance);
        } else {
            // Once the keyboard is gone, the scroll resets to the top so the layout returns to its
            // normal place.
            mRootView.scrollTo(0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getShowLoadingEvent(ShowLoadingEvent event) {
        // Only a false parameter changes the panel, hiding it; true just records the flag.
        isShow = event.isParameter();
        if (!event.isParameter()) {
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 隐藏软件盘
     */
    private void hideKeyboard() {
        // Uses the window token of the activity's focused view, so it needs an attached activity
        // with a focused view.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Assigned in initView and used only by getLocation.
     */
    private AMapLocationManager locationManager;


    /**
     * 获取用户地理位置，结果通过JS回调返回
     *
     * @param instant  是否重新定位，否则优先使用缓存的位置
     * @param callback JS回调方法名
     */
    public void getLocation(boolean instant, String callback) {
        // A fresh fix is requested when instant is true or nothing is cached; otherwise the cached
        // location answers at once.
        if (instant || Global.getCurLocation() == null) {
            locationManager.startLocationOnce(new AMapLocationManager.OnLocationResultListener() {
                @Override
                public void onLocationSuccess(AMapLocation location) {
                    // Sends what Global.getCurLocation() holds when the callback fires, not the
                    // location argument. If that is null, Gson yields "null", JSONObject throws,
                    // and the page gets no callback.
                    LocationLocalInfo locationLocalInfo = Global.getCurLocation();
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(locationLocalInfo));
                        jsonObject.put("optState", true);
                        // For a callback "onLoc" this runs
                        // javascript:onLoc('{...,"optState":true}'), with the serialized location
                        // fields before optState.
                        mWebView.loadUrl("javascript:" + callback + "(" + "'" + jsonObject.toString() + "'" + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLocationFailed(String errorCode) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // A failure sends only {"optState":false}; the error code is not passed to
                        // the page.
                        jsonObject.put("optState", false);
                        mWebView.loadUrl("javascript:" + callback + "(" + "'" + jsonObject.toString() + "'" + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            LocationLocalInfo locationLocalInfo = Global.getCurLocation();
            try {
                //调用JS中的方法
                JSONObject jsonObject = new JSONObject(new Gson().toJson(locationLocalInfo));
                jsonObject.put("optState", true);
                // Same payload shape as the success branch above, built from the cached location.
                mWebView.loadUrl("javascript:" + callback + "(" + "'" + jsonObject.toString() + "'" + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
