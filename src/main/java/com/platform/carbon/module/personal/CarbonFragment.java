/*
 * Hosts a full-screen web page and bridges it to native code. initView configures the WebView,
 * registers a JavaScript interface and loads the index page, while the WebViewClient and
 * WebChromeClient switch between the page and an error layout with a retry button. Native results
 * go back into the page by loading "javascript:" URLs, from setResult, setCallBack, getLocation
 * and the EventBus handlers for verification, refresh, login and logout. The EventBus registration
 * made in setLayoutViewId is paired with the unregister in onDestroy, which also tears down the
 * WebView.
 */
package com.platform.carbon.module.personal;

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
import android.webkit.WebResourceResponse;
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
import com.platform.carbon.location.AMapLocationManager;
import com.platform.carbon.module.common.webrule.InnerJsInterface;
import com.platform.clib.utils.StatusBarUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CarbonFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Host part of the index page address, parsed once; isAppPage compares navigation targets
     * against it, and the null check there covers a parse that yields no host.
     */
    private static final String PAGE_HOST = Uri.parse("https://cdn.greenapp.example/file/h5/greenAssets1.4.4/#/greenAssets/index").getHost();

    private boolean refresh = false;
    WebView mWebView;
    private LinearLayoutCompat mNetError, mLoading;
    private QMUIRoundButton mBtnRepeat;
    private ConstraintLayout mRootView;
    private ProgressBar pg1;
    private boolean isShow;
    private ImageView mIvLoading;
    /**
     * Created in initView, so getLocation must not run before the view is set up.
     */
    private AMapLocationManager locationManager;

    @Override
    public int setLayoutViewId() {
        // Registration happens here, when the layout id is requested, and is undone in onDestroy;
        // EventBus throws if the same instance is registered twice.
        EventBus.getDefault().register(this);
        StatusBarUtil.setLightMode(getActivity());
        return R.layout.fragment_action;
    }

    public void setResult(String status) {
        // Calls the page's openPayResult function with the status inside single quotes, so it
        // arrives as a JavaScript string literal.
        mWebView.loadUrl("javascript:openPayResult('" + status + "')");
    }

    public void setCallBack(String callback) {
        // A null or empty name is ignored; otherwise the named page function is called with no
        // arguments, e.g. "done" becomes javascript:done().
        if (!TextUtils.isEmpty(callback)) {
            mWebView.loadUrl("javascript:" + callback + "()");
        }
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        mBtnRepeat = rootView.findViewById(R.id.btn_repeat);
        mWebView = rootView.findViewById(R.id.web_view_layout);
        mNetError = rootView.findViewById(R.id.net_error);
        mLoading = rootView.findViewById(R.id.loading);
        mIvLoading = rootView.findViewById(R.id.iv_loading);
        mRootView = rootView.findViewById(R.id.root_view);
        pg1 = rootView.findViewById(R.id.progressBar1);
        // Plays the animated loading drawable in the loading overlay; the overlay is hidden only
        // by a load error or by a ShowLoadingEvent carrying false.
        Glide.with(mContext).asGif().load(R.drawable.loading).into(mIvLoading);
        // Lets onGlobalLayout run on every layout pass of the root, which is how keyboard show and
        // hide are detected.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Settings and the JavaScript bridge are applied before the first load, so the page's
        // scripts can reach CarbonWebView from the start.
        initWebViewSettings();
        String url = "https://cdn.greenapp.example/file/h5/greenAssets1.4.4/#/greenAssets/index";
        mWebView.loadUrl(url);
        locationManager = new AMapLocationManager(mContext);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only https links to the index page's host stay inside the WebView; any other
                // link, such as a tel: link, is handed to the system with ACTION_VIEW. Returning
                // true in both cases means the WebView never follows a link on its own.
                if (isAppPage(url)) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                // 网页资源加载完成
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(final WebView view, WebResourceRequest req, WebResourceError rerr) {
                // 网页加载失败
                super.onReceivedError(view, req, rerr);
                if (!req.isForMainFrame()) {
                    return;
                }
                // Any load error replaces both the page and the loading overlay with the error
                // layout; the retry listener is set again on each error and replaces the previous
                // one.
                mWebView.setVisibility(View.GONE);
                mNetError.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry always goes back to the index page, not to the page that failed.
                        mWebView.loadUrl("https://cdn.greenapp.example/file/h5/greenAssets1.4.4/#/greenAssets/index");
                        mWebView.setVisibility(View.VISIBLE);
                        mNetError.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onReceivedHttpError(final WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (!request.isForMainFrame()) {
                    return;
                }
                int statusCode = errorResponse.getStatusCode();
                // Only status 400 counts as a failure here; any other error status, e.g. 404 or
                // 500, keeps the page shown and hides the error layout.
                if (400 == statusCode) {
                    mWebView.setVisibility(View.GONE);
                    mNetError.setVisibility(View.VISIBLE);
                    mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mWebView.loadUrl("https://cdn.greenapp.example/file/h5/greenAssets1.4.4/#/greenAssets/index");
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
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(final WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The WebViewClient HTTP error callback is only delivered from API 23, so older
                // devices fall back to checking whether the page title contains "404".
                if (Build.VERSION.SDK_INT < 23) {
                    if (title.contains("404")) {
                        view.setVisibility(View.GONE);
                        mNetError.setVisibility(View.VISIBLE);
                        mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mWebView.loadUrl("https://cdn.greenapp.example/file/h5/greenAssets1.4.4/#/greenAssets/index");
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
        });
    }

    private static boolean isAppPage(String url) {
        // Null or empty URLs never count as app pages. Example: an https link to the index host,
        // in any letter case, returns true; the same host over http returns false.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && PAGE_HOST != null && PAGE_HOST.equalsIgnoreCase(uri.getHost());
    }

    private void initWebViewSettings() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript, DOM storage, geolocation and an application cache with no size cap are
        // enabled for the page's scripts; zoom and wide viewport let the page scale to the screen.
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
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes InnerJsInterface to page scripts under the name CarbonWebView and hands it this
        // fragment; mContext must be a FragmentActivity or the cast throws.
        mWebView.addJavascriptInterface(new InnerJsInterface((FragmentActivity) mContext, this), "CarbonWebView");
    }

    @Override
    public void onDestroy() {
        // Added once with the first view, which BaseFragment keeps, so it is removed here.
        if (mRootView != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (mWebView != null) {
            // Teardown order: stop loading, drop session cookies, disable scripts, detach from the
            // parent, then destroy. Errors from destroy are swallowed, so the EventBus unregister
            // below still runs.
            mWebView.stopLoading();
            CookieSyncManager.createInstance(getContext());
            CookieSyncManager.getInstance().startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            mWebView.clearFocus();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.removeAllViews();
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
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
        // Passes the event's verification value to the page function getVerification as a
        // single-quoted string.
        mRootView.clearFocus();
        mWebView.loadUrl("javascript:getVerification('" + event.getVerification() + "')");
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getRefreshEvent(RefreshEvent event) {
        mRootView.clearFocus();
        KeyboardUtils.hideSoftInput(mRootView);
        // The keyboard is hidden for every refresh event, but the index page is reloaded only when
        // the event asks for it.
        if (event.isRefresh()) {
            mWebView.loadUrl("https://cdn.greenapp.example/file/h5/greenAssets1.4.4/#/greenAssets/index");

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent event) {
        mRootView.clearFocus();
        KeyboardUtils.hideSoftInput(mRootView);
        // Loads the index page and then reloads it; logout below does exactly the same.
        String url = "https://cdn.greenapp.example/file/h5/greenAssets1.4.4/#/greenAssets/index";
        mWebView.loadUrl(url);
        mWebView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginOut(LoginOutEvent event) {
        mRootView.clearFocus();
        KeyboardUtils.hideSoftInput(mRootView);
        String url = "https://cdn.greenapp.example/file/h5/greenAssets1.4.4/#/greenAssets/index";
        mWebView.loadUrl(url);
        mWebView.reload();
    }

    // Scrolls the content up while the soft keyboard covers the web view
    @Override
    public void onGlobalLayout() {
        // heightDiff is the part of the root view's height that lies below the visible window
        // frame, and more than a quarter of the height is taken as the keyboard being open.
        // Example: with a root height of 2000 and r.bottom 1200, the difference 800 exceeds 500; a
        // web view at y 200 with height 1700 ends at 1900, so the root scrolls up by 1900 - 1200 =
        // 700. Otherwise the scroll resets to 0.
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);

        int heightDiff =
                mRootView.getRootView().getHeight() - r.bottom;
        if (heightDiff > mRootView
                .getRootView().getHeight() / 4) {
            int[] location = new int[2];
            mWebView.getLocationInWindow(location);

            int srollHeight =
                    (location[1] + mWebView.getHeight()) - r.bottom;
            mRootView.scrollTo(0, srollHeight);
        } else {
            mRootView.scrollTo(0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getShowLoadingEvent(ShowLoadingEvent event) {
        // A false flag hides the loading overlay; a true flag is only recorded and does not show
        // the overlay.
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
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void getLocation(boolean optState, String callback) {
        // A fresh one-shot fix is requested when the caller forces it or nothing is cached;
        // otherwise the cached location is sent right away. In every path the callback gets one
        // JSON string argument: the location fields with optState true, or only optState false
        // when locating fails.
        if (optState || Global.getCurLocation() == null){
            locationManager.startLocationOnce(new AMapLocationManager.OnLocationResultListener() {
                @Override
                public void onLocationSuccess(AMapLocation location) {
                    // The success path serialises Global.getCurLocation() rather than the location
                    // passed in, then adds optState true.
                    LocationLocalInfo locationInfo = Global.getCurLocation();
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(gson.toJson(locationInfo));
                        jsonObject.put("optState", true);
                        mWebView.loadUrl("javascript:" + callback + "('" + jsonObject.toString() + "')");
                    }catch (Exception e){
                        // A JSON or serialisation failure is only logged, and the page callback is
                        // then not called.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLocationFailed(String err) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("optState", false);
                        mWebView.loadUrl("javascript:" + callback + "('" + jsonObject.toString() + "')");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else {
            LocationLocalInfo locationInfo = Global.getCurLocation();
            try {
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(gson.toJson(locationInfo));
                jsonObject.put("optState", true);
                mWebView.loadUrl("javascript:" + callback + "('" + jsonObject.toString() + "')");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
