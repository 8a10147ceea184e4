/*
 * Hosts a web page in a WebView and connects it to the app in both directions. The page calls into
 * native code through a script interface registered under the name CarbonWebView. Native code
 * answers by loading javascript: URLs that call page functions, for pay results, named callbacks,
 * verification codes and location fixes. EventBus events reset or refresh the page, and error,
 * loading and progress views are swapped in as loading succeeds or fails. A global layout listener
 * scrolls the root layout so the WebView's bottom stays above the soft keyboard.
 */
package com.platform.carbon.module.personal;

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

/**
 * Implements OnGlobalLayoutListener so it can watch root-view layout changes caused by the soft
 * keyboard.
 */
public class TeamFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private ProgressBar pg1;

    private LinearLayoutCompat mNetError;
    private QMUIRoundButton mBtnRepeat;
    private LinearLayoutCompat mLoading;
    private ConstraintLayout mRootView;
    private ImageView mIvLoading;
    /**
     * Last flag received from a ShowLoadingEvent.
     */
    private boolean isShow;
    private boolean refresh = false;


    // 定位扫描
    private AMapLocationManager locationManager;

    @Override
    public int setLayoutViewId() {

        // The fragment is registered here and unregistered in onDestroy, so each registration is
        // paired with one removal; greenrobot EventBus throws if the same subscriber registers
        // twice.
        EventBus.getDefault().register(this);
        //状态栏颜色
        StatusBarUtil.setLightMode(getActivity());

        return R.layout.fragment_action;
    }


    public void setResult(String type) {
        // The type is wrapped in single quotes as a JS string argument, e.g. "success" gives
        // javascript:openPayResult('success').
        mWebView.loadUrl("javascript:openPayResult('" + type + "')");

    }

    /**
     * The argument is treated as a page function name and called with no arguments, e.g. "onBack"
     * runs javascript:onBack().
     */
    public void setCallBack(String json) {
        // A null or empty name injects nothing.
        if (!TextUtils.isEmpty(json)) {
            mWebView.loadUrl("javascript:" + json + "()");
        }
    }

    WebView mWebView;

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        mBtnRepeat = view.findViewById(R.id.btn_repeat);
        mWebView = view.findViewById(R.id.web_view_layout);
        mNetError = view.findViewById(R.id.net_error);
        mLoading = view.findViewById(R.id.loading);
        mIvLoading = view.findViewById(R.id.iv_loading);
        mRootView = view.findViewById(R.id.root_view);
        pg1 = (ProgressBar) view.findViewById(R.id.progressBar1);

        // 加载 Gif 图片
        Glide.with(mContext).asGif().load(R.drawable.loading).into(mIvLoading);

        //监听键盘弹起
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(TeamFragment.this);

        // Settings and the script interface must be in place before the first load, because an
        // added JavaScript interface becomes visible to the page only on the next page load.
        initWebViewSettings();
        mWebView.loadUrl("https://h5.app.example/file/h5/enterCluster1.4.4/#/");

        //初始化定位
        locationManager = new AMapLocationManager(mContext);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only links on this page's own https host load here, beside the script bridge.
                if (!WebViewUtils.openOutside(view.getContext(), "https://h5.app.example/file/h5/enterCluster1.4.4/#/", url)) {
                    // Loading the URL here keeps in-page navigation inside this WebView; when
                    // openOutside returns true, nothing is loaded here.
                    view.loadUrl(url);
                }
                // Returning true tells the WebView the app has handled the URL, so it does not
                // also load it itself.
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

            // 连接不上，或者断网，或者资源 404
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of subresources such as images or scripts are ignored; only a failed
                // main document swaps in the error view.
                if (!request.isForMainFrame()) {
                    return;
                }

                mWebView.setVisibility(View.GONE);
                mNetError.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);

                // The retry listener is set again on each error and replaces the previous one.
                mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoading.setVisibility(View.VISIBLE);
                        // Reload retries the current URL; the loading view shown here is hidden
                        // again when a ShowLoadingEvent with false arrives.
                        mWebView.reload();
                        mWebView.setVisibility(View.VISIBLE);
                        mNetError.setVisibility(View.GONE);
                    }
                });
            }

            // 连接不上，或者断网，或者超时
            @Override
            public void onReceivedError(WebView view, final int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only connection, host-lookup and timeout codes count as network failures; any
                // other code keeps the WebView shown.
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
                    mWebView.setVisibility(View.VISIBLE);
                    mNetError.setVisibility(View.GONE);
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(final WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 6.0 以下通过页面标题判断是否为错误页
                if (Build.VERSION.SDK_INT < 23) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        view.setVisibility(View.GONE);
                        mNetError.setVisibility(View.VISIBLE);
                        mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry here loads the start address again rather than reloading
                                // the failed page.
                                view.loadUrl("https://h5.app.example/file/h5/enterCluster1.4.4/#/");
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

                // At 100 the bar hides; any lower value, e.g. 40, shows the bar filled to 40.
                if (newProgress == 100) {
                    pg1.setVisibility(View.GONE);
                } else {
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);
                }
            }

        });
    }


    private void initWebViewSettings() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true); // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件
        webSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true); // 设置webview推荐使用的窗口

        webSettings.setSupportMultipleWindows(false);
        // 开启h5的本地缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);// 设置可以使用localStorage
        webSettings.setGeolocationEnabled(true);// 允许定位
        // Long.MAX_VALUE puts no practical size cap on the application cache.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // JavaScript must be on for the javascript: URLs used throughout this class and for the
        // page to use the bridge.
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The cast requires the host context to be a FragmentActivity, otherwise a
        // ClassCastException is thrown. The bridge object also receives this fragment so it can
        // reach its public methods.
        mWebView.addJavascriptInterface(new InnerJsInterface((FragmentActivity) mContext, this), "CarbonWebView");
    }


    @Override
    public void onDestroy() {
        // Teardown order: stop loading, drop session cookies, clear state, detach from the parent
        // and only then destroy, since a WebView should be out of the view hierarchy before
        // destroy.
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
            // Any Throwable from destroy is swallowed so the EventBus unregister and
            // super.onDestroy below still run.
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
        mRootView.clearFocus();
        // Injects the verification value as a quoted string argument to the page's getVerification
        // function.
        mWebView.loadUrl("javascript:getVerification('" + event.getVerification() + "')");
    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getRefreshEvent(RefreshEvent event) {
        mRootView.clearFocus();
        KeyboardUtils.hideSoftInput(mRootView);
        // The keyboard is hidden either way; the page returns to its start address only when the
        // event asks for a refresh.
        if (event.isRefresh()) {
            mWebView.loadUrl("https://h5.app.example/file/h5/enterCluster1.4.4/#/");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent event){
        mRootView.clearFocus();

        KeyboardUtils.hideSoftInput(mRootView);

        // Login success and logout both load the start address and then reload the WebView.
        mWebView.loadUrl("https://h5.app.example/file/h5/enterCluster1.4.4/#/");
        mWebView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginOut(LoginOutEvent event){
        mRootView.clearFocus();

        KeyboardUtils.hideSoftInput(mRootView);

        mWebView.loadUrl("https://h5.app.example/file/h5/enterCluster1.4.4/#/");
        mWebView.reload();
    }


    @Override
    public void onGlobalLayout() {
        //获取当前界面可视部分
        Rect r = new Rect();
        // Fills r with the window area not covered by system UI such as the soft keyboard.
        mRootView.getWindowVisibleDisplayFrame(r);
        //获取屏幕的高度
        int screenHeight;
        screenHeight = mRootView.getRootView().getHeight();
        //软键盘的高度，键盘没有弹出时接近0，弹出时为一个正数
        int heightDifference = screenHeight - r.bottom;

        // 高度差超过屏幕的1/4时认为键盘已弹出
        if (heightDifference > mRootView.getRootView().getHeight() / 4) {
            //将根布局滑动至可视部分
            int[] location = new int[2];
            mWebView.getLocationInWindow(location);//获取WebView在窗体中的Y坐标
            // Scrolls by how far the WebView's bottom edge lies below the visible area, e.g. a top
            // of 300 and height of 1600 gives 300 + 1600 - 1200 = 700.
            int y = location[1] + mWebView.getHeight() - r.bottom;
            mRootView.scrollTo(0, y);
        } else {
            // Once the keyboard closes, the root layout scrolls back to its original position.
            mRootView.scrollTo(0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getShowLoadingEvent(ShowLoadingEvent event) {
        // Only false changes the view, by hiding the loading panel; true is stored but shows
        // nothing here.
        isShow = event.isParameter();
        if (!event.isParameter()){
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a focused view in the activity, because getCurrentFocus returns null when nothing
        // has focus.
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 定位
     */
    public void getLocation(boolean accurate, String callback) {

        // A fresh one-shot fix is requested when accuracy is asked for or no location is cached;
        // otherwise the cached location is returned at once.
        if (accurate || Global.getCurLocation() == null) {
            locationManager.startLocationOnce(new AMapLocationManager.OnLocationResultListener() {

                @Override
                public void onLocationSuccess(AMapLocation aMapLocation) {
                    // The success callback answers with the globally cached location rather than
                    // the aMapLocation argument.
                    LocationLocalInfo curLocation = Global.getCurLocation();
                    try {
                        // Gson turns the location object into JSON text, which is parsed back so
                        // optState can be added. A null location serializes to "null", which
                        // JSONObject rejects, so the exception is caught and the callback is never
                        // called.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(curLocation));
                        jsonObject.put("optState", true);
                        // The JSON is passed as a single-quoted string to the page function named
                        // by callback, e.g. javascript:onLoc('{...,"optState":true}').
                        mWebView.loadUrl("javascript:" + callback + "('" + jsonObject.toString() + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLocationFailed(String tips) {
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("optState", false);
                        // Failure sends only the flag, e.g.
                        // javascript:onLoc('{"optState":false}').
                        mWebView.loadUrl("javascript:" + callback + "('" + jsonObject1.toString() + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // This branch reads the same cache used in the success path and answers synchronously,
            // with the same null-location behavior.
            LocationLocalInfo curLocation = Global.getCurLocation();
            try {
                JSONObject jsonObject = new JSONObject(new Gson().toJson(curLocation));
                jsonObject.put("optState", true);
                mWebView.loadUrl("javascript:" + callback + "('" + jsonObject.toString() + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
