/*
 * Declares the hooks a page host calls on its rule: one-time WebView setup with its clients, a
 * check on each navigation, the initial URL load and activity results.
 */
package com.platform.carbon.module.common.webrule;

import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

public interface WebRule {
    void onInit(final FragmentActivity fragmentActivity, final WebView webView,
                WebViewClient webViewClient, WebChromeClient webChromeClient);

    boolean onInterceptLoading(String url);

    void onLoadUrl(String url);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
