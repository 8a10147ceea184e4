/*
 * Creates a WebView that fills a LinearLayout parent and turns on JavaScript, DOM storage, zoom
 * and file access. It also registers an InnerJsInterface that page scripts reach as CarbonWebView.
 * Either constructor can start loading a URL at once, and loadLocalUrl reads a page from the app's
 * assets instead.
 */
package com.platform.carbon.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.platform.carbon.module.common.webrule.InnerJsInterface;

public class MyWebView extends WebView {

    private ProgressBar progressbar;
    private int progressHeight = 8;
    private Context mContext;
    /**
     * Passed to InnerJsInterface; it stays null when the AttributeSet constructor is used.
     */
    Fragment fragment;
    public MyWebView(Context context, AttributeSet attrs, String url) {
        super(context, attrs);
        mContext = context;
        if (url != null) loadWebUrl(url);
        initWebViewSettings();
        // -1 is MATCH_PARENT for both width and height.
        this.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
    }


    public MyWebView(Context context, String url, Fragment fragment) {
        super(context);
        this.mContext = context;
        this.fragment=fragment;
        if (url != null) loadWebUrl(url);
        setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        initWebViewSettings();
    }



    private void initWebViewSettings() {
        WebSettings webSettings = this.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The context is cast here, so the view must be created with a FragmentActivity or this
        // throws ClassCastException.
        addJavascriptInterface(new InnerJsInterface((FragmentActivity) mContext, fragment), "CarbonWebView");
    }


    public void loadWebUrl(String webUrl) {
        this.loadUrl(webUrl);
    }


    public void loadLocalUrl(final String localUrl) {
        // The prefix maps to the assets folder, so h5/index.html loads the asset at that path.
        this.loadUrl("file:///android_asset/" + localUrl);
    }

}
