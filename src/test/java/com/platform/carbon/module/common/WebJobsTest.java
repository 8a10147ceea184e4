package com.platform.carbon.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.main.MainActivity;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * J51: the in-app web container as a signed-in user opens it from the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        TestSupport.setUp();
        TestSupport.signIn("13900051001");
    }

    /** The home screen's "兑换" opens the exchange page: title from the page, no share, retry after a network error. */
    @Test
    public void exchangePageShowsTitleAndRetriesAfterNetworkError() {
        app.start(MainActivity.class);
        app.tap("兑换");
        Activity web = app.current();
        assertTrue(web instanceof WebActivity);
        WebView webView = web.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://cdn.webhost.example/file/202206/carbonExchange/#/", shadow.getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.iv_right).getVisibility());

        // the page reports its title
        shadow.getWebChromeClient().onReceivedTitle(webView, "碳积分兑换");
        app.settle();
        assertTrue(app.texts().contains("碳积分兑换"));

        // the network fails: the error panel replaces the page, "重新加载" loads it again
        shadow.getWebViewClient().onReceivedError(webView, mainFrame(shadow.getLastLoadedUrl()), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        app.settle();
        assertTrue(app.text(), app.texts().contains("网络不给力，请检查网络后重试"));
        webView.loadUrl("about:blank");
        app.tap("重新加载");
        assertEquals("https://cdn.webhost.example/file/202206/carbonExchange/#/", shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    /** The request for the page itself, as the WebView reports it. */
    static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
