/*
 * Opens the in-app web page behind the home screen's "兑换" as a signed-in user and plays the
 * WebView's part by calling its WebViewClient, WebChromeClient and DownloadListener directly
 * through the Robolectric shadow. Each test then checks what the screen did in answer: the toolbar
 * title, the error panel and reload, an outside viewer for a download, the location prompt, and
 * the picture returned to a file input. fileInput and mainFrame build the framework objects those
 * callbacks take, filled in only as far as these calls need. The picture flow borrows
 * ScanJobsTest.returnResult to hand results between screens.
 */
package com.platform.carbon.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.main.MainActivity;

import com.platform.picture.selector.MultiImageSelectorActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The in-app web container as a signed-in user opens it from the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    /**
     * A new driver per test instance, so no driver state carries from one test to the next.
     */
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
        // The exact URL the button loads; the reload check at the end compares against the same
        // value.
        assertEquals("https://cdn.webhost.example/file/202206/carbonExchange/#/", shadow.getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.iv_right).getVisibility());

        // the page reports its title
        shadow.getWebChromeClient().onReceivedTitle(webView, "碳积分兑换");
        // Lets the title update reach the toolbar before the screen's texts are read.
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
        // Loading about:blank first means the URL seen after the tap can only come from the
        // reload, not from the first load.
        webView.loadUrl("about:blank");
        app.tap("重新加载");
        assertEquals("https://cdn.webhost.example/file/202206/carbonExchange/#/", shadow.getLastLoadedUrl());
        // Besides reloading the original URL, the reload must make the WebView visible again.
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    /** A download goes to an outside viewer; the page's location request asks the user first. */
    @Test
    public void downloadOpensOutsideAndLocationPromptAsks() {
        app.start(MainActivity.class);
        app.tap("兑换");
        WebView webView = app.current().findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        // A PDF download with empty user agent and content disposition; the screen must hand it to
        // another app, seen as the latest external intent carrying the same URL.
        shadow.getDownloadListener().onDownloadStart("https://cdn.example/files/guide.pdf", "", "", "application/pdf", 1024);
        app.settle();
        Intent viewer = app.externalIntents().get(app.externalIntents().size() - 1);
        assertEquals("https://cdn.example/files/guide.pdf", viewer.getDataString());

        // A one-slot array lets the callback lambda record the decision, since a lambda may
        // capture only effectively final locals.
        boolean[] allowed = new boolean[1];
        // The lambda is the GeolocationPermissions callback; its allow argument is what the screen
        // passes after the user answers the dialog.
        shadow.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://cdn.example",
                (origin, allow, retain) -> allowed[0] = allow);
        app.settle();
        // The dialog text must name the requesting origin.
        assertTrue(app.text(), app.texts().contains("https://cdn.example 想要获取您的位置信息"));
        app.tap("允许");
        assertTrue(allowed[0]);
    }

    /** The page's file input (image/*): the picked picture comes back compressed (Luban) to the page; an input of no known type gets an empty answer. */
    @Test
    public void fileInputGetsThePickedPictureCompressed() throws Exception {
        shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.CAMERA);
        app.start(MainActivity.class);
        app.tap("兑换");
        Activity web = app.current();
        WebView webView = web.findViewById(R.id.web_view);
        // an input with no accept type is answered at once with nothing, so the next one works
        boolean[] answered = new boolean[1];
        // answered turns true only when the callback gets null, so the assertion proves the input
        // of no known type received a null answer rather than a list or no answer.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> answered[0] = uris == null, fileInput(""));
        assertTrue(answered[0]);

        List<Uri> chosen = new ArrayList<>();
        // Collects every URI returned; the test later waits for this list to fill.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen.addAll(Arrays.asList(uris)),
                fileInput("image/*"));
        app.settle();
        Activity picker = app.current();
        assertTrue(picker instanceof MultiImageSelectorActivity);
        // the system gallery answers with a photo
        File photo = File.createTempFile("photo", ".png");
        // A 1600x1200 picture, all black because new RGB image pixels start at zero; only its
        // re-encoding matters, not its content.
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", photo);
        Intent chooser = app.externalIntents().get(app.externalIntents().size() - 1);
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestSupport.waitFor(picker::isFinishing);
        // The web screen started the picker for the file input, so the picker's result goes
        // straight back to it.
        ScanJobsTest.returnResult(web, picker);
        // The compressed file arrives after the result is delivered, so the test waits for the
        // callback to fill chosen.
        TestSupport.waitFor(() -> !chosen.isEmpty());
        File compressed = new File(chosen.get(0).getPath());
        // Luban's JPEG in the app's cache
        assertEquals("picture_luban", compressed.getParentFile().getName());
        byte[] head = java.nio.file.Files.readAllBytes(compressed.toPath());
        // Joins the first two bytes into one 16-bit value; 0xFFD8 is the JPEG start-of-image
        // marker, while an untouched PNG would begin 0x89 0x50 and fail.
        assertEquals(0xFFD8, ((head[0] & 0xff) << 8) | (head[1] & 0xff));
    }

    /** A page's file input that accepts the given type. */
    private static WebChromeClient.FileChooserParams fileInput(String type) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                // A one-element array, so fileInput("") gives [""] rather than an empty array; the
                // screen must still treat it as no known type.
                return new String[]{type};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }

    /** The request for the page itself, as the WebView reports it. */
    static WebResourceRequest mainFrame(String url) {
        // getUrl parses the given string; the other methods describe a plain top-frame GET with no
        // redirect, no gesture and no headers.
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
