/*
 * Hosts the shop web page in a WebView and links it to native code in both directions. initView
 * sets up the WebView, loads the shop start address and installs clients that switch between the
 * page, a network-error panel with a retry button, and a progress bar. Native results reach the
 * page by loading "javascript:" URLs that call named page functions. These calls come from public
 * methods and from EventBus events handled on the main thread while the fragment is registered.
 * Layout changes on the root view scroll it up by the keyboard's overlap, and onDestroy tears the
 * WebView down and unregisters from EventBus.
 */
package com.platform.carbon.module.action;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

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
import com.platform.carbon.module.community.logic.TaskViewDelegate;
import com.platform.clib.utils.StatusBarUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own global-layout listener on the root view so it can shift content when the soft
 * keyboard changes the visible window frame.
 */
public class ShopFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    WebView mWebView;
    private ImageView mIvLoading;
    private ConstraintLayout mRootView;
    private ProgressBar pg1;
    private AMapLocationManager locationManager;
    private LinearLayoutCompat mNetError, mLoading;
    private QMUIRoundButton mBtnRepeat;
    private TaskViewDelegate viewDelegate;
    /**
     * Holds the value from the last ShowLoadingEvent.
     */
    private boolean refresh = false;
    private boolean isShow;

    @Override
    public int setLayoutViewId() {
        // Registration here is paired with the unregister call in onDestroy, so the Subscribe
        // handlers below receive events for the fragment's whole life in between.
        EventBus.getDefault().register(this);
        StatusBarUtil.setLightMode(getActivity());
        return R.layout.fragment_action;
    }

    /**
     * Passes data to the page function openPayResult as a single-quoted string literal, so a value
     * of "ok" runs openPayResult('ok'). It does nothing while the WebView does not exist.
     */
    public void setResult(String data) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:openPayResult('" + data + "')");
        }
    }

    /**
     * Asks the page to refetch its user info through getShopMalUserInfo() with no arguments; the
     * data parameter is not forwarded.
     */
    public void shopRefresh(String data) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:getShopMalUserInfo()");
        }
    }

    /**
     * Calls a page function by name with no arguments, so "refreshCart" becomes
     * javascript:refreshCart(). A null or empty name is skipped.
     */
    public void setCallBack(String data) {
        if (!TextUtils.isEmpty(data)) {
            mWebView.loadUrl("javascript:" + data + "()");
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mBtnRepeat = (QMUIRoundButton) view.findViewById(R.id.btn_repeat);
        mWebView = (WebView) view.findViewById(R.id.web_view_layout);
        mNetError = (LinearLayoutCompat) view.findViewById(R.id.net_error);
        mLoading = (LinearLayoutCompat) view.findViewById(R.id.loading);
        mIvLoading = (ImageView) view.findViewById(R.id.iv_loading);
        mRootView = (ConstraintLayout) view.findViewById(R.id.root_view);
        pg1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        // Plays the animated loading drawable in the overlay; the overlay itself stays hidden
        // until a retry shows it.
        Glide.with(mContext).asGif().load(R.drawable.loading).into(mIvLoading);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Settings and the script bridge are applied before the first load, so the start page runs
        // with JavaScript and the bridge object already in place.
        initWebViewSettings();
        mWebView.loadUrl("https://cdn.mall-host.example/file/h5/shopMall/#/?appType=qtx");
        locationManager = new AMapLocationManager(mContext);
        mLoading.setVisibility(View.GONE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only links on this page's own https host load here, beside the script bridge.
                if (!WebViewUtils.openOutside(view.getContext(), "https://cdn.mall-host.example/file/h5/shopMall/#/?appType=qtx", url)) {
                    // Returning true for every URL means the WebView never navigates on its own. A
                    // link loads here only when openOutside returns false for it.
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

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Sub-resource failures such as a broken image are ignored, so only a failing main
                // page swaps in the error panel.
                if (!request.isForMainFrame()) {
                    return;
                }
                mWebView.setVisibility(View.GONE);
                mNetError.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                // The retry listener is attached again on each main-frame error. A tap shows the
                // loading overlay, reloads the current page and hides the error panel.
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

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older callback treats only host-lookup, connect and timeout codes as
                // network failures. Any other code shows the page and hides the error panel.
                switch (errorCode) {
                    case ERROR_HOST_LOOKUP:
                    case ERROR_CONNECT:
                    case ERROR_TIMEOUT:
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
                        break;
                    default:
                        mWebView.setVisibility(View.VISIBLE);
                        mNetError.setVisibility(View.GONE);
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @SuppressLint("NewApi")
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Below Android M the request-based error callback is not available, so a title
                // containing "404", "500" or "Error" is taken as a failed load.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        view.setVisibility(View.GONE);
                        mNetError.setVisibility(View.VISIBLE);
                        mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On these older versions, retry loads the start address again
                                // instead of reloading the failed URL, and it does not show the
                                // loading overlay.
                                view.loadUrl("https://cdn.mall-host.example/file/h5/shopMall/#/?appType=qtx");
                                view.setVisibility(View.VISIBLE);
                                mNetError.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        view.setVisibility(View.VISIBLE);
                        mNetError.setVisibility(View.GONE);
                    }
                }
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden once loading reaches 100 and otherwise shows the current
                // percentage. For example, 40 shows the bar at 40 and 100 hides it.
                if (newProgress == 100) {
                    pg1.setVisibility(View.GONE);
                } else {
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);
                }
            }

        });
        // The delegate is scoped to this fragment, so it survives configuration changes for as
        // long as the fragment does.
        viewDelegate = ViewModelProviders.of(this).get(TaskViewDelegate.class);
        steryOperete("VIEW_MALL");
    }


    /**
     * Turns on JavaScript, DOM storage, app cache without a size cap, geolocation and zoom. It
     * then exposes InnerJsInterface to page scripts under the name CarbonWebView.
     */
    @SuppressLint({"JavascriptInterface", "DefaultLocale"})
    private void initWebViewSettings() {
        WebSettings settings = this.mWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(false);
        //设置缓存
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        //支持获取手机位置
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setJavaScriptEnabled(true);
        //设置脚本是否允许自动打开弹窗
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The bridge is given the host activity and this fragment. The cast requires mContext to
        // be a FragmentActivity.
        mWebView.addJavascriptInterface(new InnerJsInterface((FragmentActivity) mContext, this), "CarbonWebView");
    }

    /**
     * Observes the delegate's response for the given action with this fragment's lifecycle. The
     * callback does nothing with the value it receives.
     */
    private void steryOperete(String action) {
        viewDelegate.getSteryOperate(action).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object objectApiResponse) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Teardown stops loading, clears session cookies, focus, history and cache, and turns off
        // JavaScript. It then detaches the view from its parent before destroy().
        if (mWebView != null) {
            mWebView.stopLoading();
            CookieSyncManager.createInstance(getContext());
            CookieSyncManager.getInstance().startSync();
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
            // Any Throwable from destroy() is swallowed, so the unregister and super.onDestroy()
            // calls after it still run.
            try {
                mWebView.destroy();
            } catch (Throwable ex) {
            }

        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getVerification(VerificationEvent event) {
        // Clearing focus first drops any focused input before the verification value is passed to
        // the page's getVerification function as a quoted string.
        mRootView.clearFocus();
        mWebView.loadUrl("javascript:getVerification('" + event.getVerification() + "')");
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getRefreshEvent(RefreshEvent event) {
        mRootView.clearFocus();
        KeyboardUtils.hideSoftInput(mRootView);
        // The keyboard is hidden for every RefreshEvent, but the start address is reloaded only
        // when the event asks for a refresh.
        if (event.isRefresh()) {
            mWebView.loadUrl("https://cdn.mall-host.example/file/h5/shopMall/#/?appType=qtx");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent event) {
        mRootView.clearFocus();
        KeyboardUtils.hideSoftInput(mRootView);
        // After a login the start address is loaded and then reloaded, so the page starts over in
        // the new session. Logout does the same below.
        mWebView.loadUrl("https://cdn.mall-host.example/file/h5/shopMall/#/?appType=qtx");
        mWebView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginOut(LoginOutEvent event) {
        mRootView.clearFocus();
        KeyboardUtils.hideSoftInput(mRootView);
        mWebView.loadUrl("https://cdn.mall-host.example/file/h5/shopMall/#/?appType=qtx"); //刷新
        mWebView.reload();
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        // Keyboard considered open when it covers more than a quarter of the screen
        if (mRootView.getRootView().getHeight() - r.bottom > mRootView.getRootView().getHeight() / 4) {
            int[] location = new int[2];
            mWebView.getLocationInWindow(location);
            // Overlap of the WebView's bottom edge below the visible frame. With the view at y 300
            // and 1600 tall, 300 + 1600 - 1200 = 700, so the root scrolls up by 700.
            int scrollHeight = location[1] + mWebView.getHeight() - r.bottom;
            mRootView.scrollTo(0, scrollHeight);
        } else {
            // With the keyboard closed, the scroll is reset so the layout returns to its normal
            // position.
            mRootView.scrollTo(0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getShowLoadingEvent(ShowLoadingEvent event) {
        // A false flag hides the loading overlay at once, while a true flag is only stored and
        // does not show it.
        isShow = event.isParameter();
        if (!event.isParameter()) {
            mLoading.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void hideKeyboard() {
        //获取输入法管理
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Expects the activity to have a focused view, whose window token identifies the keyboard
        // to hide.
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void getLocation(boolean instant, String callback) {
        // When instant is false and a cached location exists, the cached value is sent without a
        // new fix. Otherwise a single location request is started.
        if (instant == false && Global.getCurLocation() != null) {
            LocationLocalInfo localInfo = Global.getCurLocation();
            JSONObject obj;
            try {
                // The cached info is serialized with Gson and then given "optState": true, so the
                // page gets the location fields plus a success flag inside quotes.
                obj = new JSONObject(new Gson().toJson(localInfo));
                obj.put("optState", true);
                mWebView.loadUrl("javascript:" + callback + "('" + obj.toString() + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            locationManager.startLocationOnce(new AMapLocationManager.OnLocationResultListener() {
                @Override
                public void onLocationSuccess(AMapLocation aMapLocation) {
                    // On success the reply is built from the global current location, not from the
                    // aMapLocation argument.
                    LocationLocalInfo localInfo = Global.getCurLocation();
                    JSONObject obj;
                    try {
                        obj = new JSONObject(new Gson().toJson(localInfo));
                        obj.put("optState", true);
                        mWebView.loadUrl("javascript:" + callback + "('" + obj.toString() + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLocationFailed(String message) {
                    JSONObject obj;
                    try {
                        // A failure sends only {"optState":false}. With callback "onLoc" the page
                        // runs onLoc('{"optState":false}').
                        obj = new JSONObject();
                        obj.put("optState", false);
                        mWebView.loadUrl("javascript:" + callback + "('" + obj.toString() + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
