/*
 * Tests page-driven sharing by calling the page's JavaScript bridge object directly, as the page's
 * script would. The tests then tap entries in the share dialog and check the side effects: a
 * "javascript:" callback loaded into the WebView, a UMShare log line, a toast, the clipboard, or
 * bytes written to the gallery. Which targets are offered depends on the flags in the share JSON
 * and on the packages installed in the shadow package manager. The poster test serves a real PNG
 * from a local HTTP server, so the download and the save to the gallery are both exercised.
 */
package com.platform.carbon.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.MediaStore;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.common.webrule.InnerJsInterface;
import com.platform.carbon.module.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * A page shares through ShareHelper → ShareSelectDialog → ShareExecutor (Umeng share), saves
 * the poster or copies the link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    private final AppDriver app = new AppDriver();
    /**
     * Only set by hostPoster; stays null in tests that don't serve a poster.
     */
    private HttpServer posterHost;

    @Before
    public void setUp() {
        // The share tests all run signed in; the page is opened from the main screen's "兑换" tab.
        TestSupport.setUp();
        TestSupport.signIn("13900058001");
    }

    @After
    public void tearDown() {
        // Stops the local poster server after a test that started one, so its port and threads
        // don't leak into later tests.
        if (posterHost != null) {
            posterHost.stop(0);
        }
    }

    private InnerJsInterface openPage() {
        app.start(MainActivity.class);
        app.tap("兑换");
        android.webkit.WebView webView = app.current().findViewById(R.id.web_view);
        // The bridge object the page's JavaScript would call, fetched from the WebView's shadow
        // under its registered name.
        return (InnerJsInterface) shadowOf(webView).getJavascriptInterface(InnerJsInterface.INTERFACE_NAME);
    }

    private ShadowWebView page() {
        return shadowOf((android.webkit.WebView) app.current().findViewById(R.id.web_view));
    }

    @Test
    public void linkSharedToQqCallsThePageBack() {
        // Installing a package with this name makes the QQ app count as present on the device.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(qq);
        InnerJsInterface js = openPage();

        js.appShare("{\"type\":1,\"title\":\"低碳生活\",\"desc\":\"一起减碳\",\"url\":\"https://cdn.example/invite\"}", "onShared");
        app.settle();
        // The label list is passed as the message, so a failure shows every text on screen.
        assertTrue(app.text(), app.texts().containsAll(java.util.Arrays.asList("分享到", "微信", "朋友圈", "QQ", "QQ空间")));
        // The JSON has no needCopyLink, so the copy option must not be offered.
        assertTrue(!app.texts().contains("复制链接"));
        tapMethod("QQ");
        // The callback name given to appShare comes back as a script call with no arguments once
        // the share is done.
        assertEquals("javascript:onShared()", page().getLastLoadedUrl());
        assertEquals("share UMWeb to QQ", ShadowLog.getLogsForTag("UMShare").get(0).msg);
        // The dialog closes after a method is chosen.
        assertTrue(!app.texts().contains("分享到"));
    }

    @Test
    public void wechatMissingSaysSoAndSharesNothing() {
        // No WeChat package is installed in this test, so choosing WeChat must stop at the "not
        // installed" toast.
        InnerJsInterface js = openPage();
        String before = page().getLastLoadedUrl();
        js.appShare("{\"type\":1,\"title\":\"低碳生活\",\"url\":\"https://cdn.example/invite\"}", "onShared");
        app.settle();
        tapMethod("微信");
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        // The unchanged last URL shows that the page callback was not called.
        assertEquals(before, page().getLastLoadedUrl());
        assertTrue(ShadowLog.getLogsForTag("UMShare").isEmpty());
    }

    @Test
    public void copyLink() {
        InnerJsInterface js = openPage();
        // The one-argument appShare form, with no callback; needCopyLink adds the copy option to
        // the dialog.
        js.appShare("{\"type\":1,\"url\":\"https://cdn.example/invite?u=1\",\"needCopyLink\":true}");
        app.settle();
        tapMethod("复制链接");
        ClipboardManager clipboard = (ClipboardManager) app.current().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://cdn.example/invite?u=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void savePosterShowsItAndStoresItInTheGallery() throws Exception {
        String poster = hostPoster();
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        InnerJsInterface js = openPage();
        Activity web = app.current();
        // Captures whatever the app writes to gallery item ".../1", so the saved image can be
        // checked; this relies on the saved picture being given that URI.
        shadowOf(web.getApplicationContext().getContentResolver()).registerOutputStream(
                android.net.Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);

        js.appShare("{\"type\":1,\"url\":\"https://cdn.example/invite\",\"posterUrl\":\"" + poster + "\",\"needSavePic\":true}");
        app.settle();
        tapMethod("保存图片");
        // Looks up iv_pic, the view the test takes as the shown poster.
        app.view(R.id.iv_pic);
        TestSupport.waitFor(() -> web.getString(R.string.txt_picture_save_success).equals(ShadowToast.getTextOfLatestToast()));
        // Bytes 1 to 3 of a PNG file are the ASCII letters "PNG" (byte 0 is 0x89), so this shows
        // that PNG data reached the gallery.
        assertEquals("PNG", new String(gallery.toByteArray(), 1, 3, "ISO-8859-1"));
    }

    /** Taps a share method's icon (the icon takes the tap, its label does not). */
    private void tapMethod(String label) {
        // Finds the visible label, then goes to its parent row to find the icon.
        android.view.View title = app.findByText(label);
        app.click(((android.view.View) title.getParent()).findViewById(R.id.iv_icon));
    }

    private String hostPoster() throws Exception {
        // A 60×90 RGB image with no pixels drawn, so it is all black; only its PNG encoding
        // matters.
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick any free port, so parallel runs don't clash; the real port
        // is read back below.
        posterHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        posterHost.createContext("/poster.png", ex -> {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            // The exact body length is sent up front, so the client knows where the image ends.
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        posterHost.start();
        return "http://127.0.0.1:" + posterHost.getAddress().getPort() + "/poster.png";
    }
}
