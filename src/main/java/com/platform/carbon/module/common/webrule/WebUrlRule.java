/*
 * Carries out the WebRule hooks for one WebView. onInit must run before the other methods, because
 * they use the activity and view it stores; it also applies shared settings and exposes a
 * JavaScript bridge named CarbonWebView. onLoadUrl remembers the URL it loads, and the host check
 * later compares against it. Each intercepted URL goes through switch handling, then schema
 * handling, then the outside-open check on safe pages. Anything left over is loaded in the same
 * view, so interception always reports true.
 */
package com.platform.carbon.module.common.webrule;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.platform.carbon.function.H5SchemaHelper;
import com.platform.carbon.function.WebViewUtils;
import com.platform.carbon.module.common.logic.CommonUrlViewDelegate;
import com.platform.carbon.module.common.switcher.SwitchHelper;

public class WebUrlRule implements WebRule {
    private boolean checkWhiteList;
    private FragmentActivity fragmentActivity;
    private WebView webView;
    private String oriUrl;
    private CommonUrlViewDelegate commonUrlViewDelegate;
    private InnerJsInterface innerJsInterface;

    public WebUrlRule(boolean checkWhiteList) {
        this.checkWhiteList = checkWhiteList;
    }

    @Override
    public void onInit(FragmentActivity fragmentActivity, WebView webView,
                       WebViewClient webViewClient, WebChromeClient webChromeClient) {
        this.fragmentActivity = fragmentActivity;
        this.webView = webView;
        // The delegate is scoped to the activity through its ViewModel store, so other parts of
        // the same activity get the same instance.
        this.commonUrlViewDelegate = ViewModelProviders.of(fragmentActivity).get(CommonUrlViewDelegate.class);
        WebViewUtils.initSetting(webView.getSettings());
        this.innerJsInterface = new InnerJsInterface(fragmentActivity);
        webView.addJavascriptInterface(innerJsInterface, "CarbonWebView");
    }

    @Override
    public boolean onInterceptLoading(String url) {
        return handleUrlSchema(webView, url);
    }

    @Override
    public void onLoadUrl(String url) {
        // Overwritten on each call, so later navigations are compared with the page loaded most
        // recently through this method.
        oriUrl = url;
        webView.loadUrl(url);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results reach the login-success switch; canceled or failed results are
        // reported as not handled.
        if (resultCode == Activity.RESULT_OK) {
            return SwitchHelper.Instance().switchOnLoginSuccess(fragmentActivity, requestCode, data);
        }
        return false;
    }

    private boolean handleUrlSchema(WebView view, String url) {
        if (SwitchHelper.Instance().switchUri(fragmentActivity, url)) {
            return true;
        } else if (H5SchemaHelper.handleUrlSchema(fragmentActivity, innerJsInterface.getWeiXinH5PayRefer(), view, url)) {
            return true;
        } else if (checkWhiteList && WebViewUtils.openOutside(fragmentActivity, oriUrl, url)) {
            // A safe page keeps to the host it was opened on; the system opens other links.
            return true;
        } else {
            view.loadUrl(url);
            return true;
        }
    }
}
