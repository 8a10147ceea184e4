/*
 * Tests the longer jobs the exchange page starts through InnerJsInterface: location, saving or
 * copying a picture, comment and code input, the rate-the-app prompt and mini-program links. Each
 * test opens the page through the home "兑换" entry and reuses JsBridgeTest's bridge and page
 * helpers. Answers sent to the page are read with lastScript, which returns the WebView's last
 * loaded "javascript:" URL. Some tests prepare the device first, by granting location permission
 * with a last known fix, hosting a PNG on a local HttpServer, or registering an output stream for
 * the gallery URI. pictureHost is set only by hostPicture and is stopped in tearDown.
 */
package com.platform.carbon.module.common.webrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.app.Global;
import com.platform.carbon.dialog.VerificationCodeDialog;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.personal.customer.AdviseActivity;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs a web page starts through the bridge: location, save picture / copy link, comment input,
 * the rate-the-app prompt and WeChat mini-programs.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {

    private final AppDriver app = new AppDriver();
    /**
     * Stays null unless hostPicture ran; tearDown stops it so each test's server does not outlive
     * the test.
     */
    private HttpServer pictureHost;

    @Before
    public void setUp() {
        TestSupport.setUp();
        TestSupport.signIn("13900060001");
    }

    @After
    public void tearDown() {
        if (pictureHost != null) {
            pictureHost.stop(0);
        }
    }

    private InnerJsInterface openPage() {
        app.start(MainActivity.class);
        app.tap("兑换");
        return JsBridgeTest.bridge(app.current());
    }

    /**
     * Reads the screen that is current now, so callers must still be on the web page when they
     * call it.
     */
    private String lastScript() {
        return JsBridgeTest.page(app.current()).getLastLoadedUrl();
    }

    @Test
    public void pageGetsTheLocation() throws Exception {
        Application context = ApplicationProvider.getApplicationContext();
        // Both location permissions are granted, so the bridge can read the fix without a prompt.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.0671);
        fix.setLongitude(120.3826);
        fix.setTime(System.currentTimeMillis());
        // The bridge's answer should carry this last known GPS fix.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        InnerJsInterface js = openPage();
        js.getLocation("onLocation");
        app.settle();
        String script = lastScript();
        assertTrue(script, script.startsWith("javascript:onLocation('"));
        // Strips the "javascript:onLocation('" prefix and the trailing "')" (the last 2
        // characters), leaving only the JSON argument.
        JSONObject answer = new JSONObject(script.substring("javascript:onLocation('".length(), script.length() - 2));
        assertTrue(answer.getBoolean("optState"));
        assertEquals("36.0671", answer.getString("latitude"));
        // The bridge also stores the fix in Global, where the longitude is kept as a string.
        assertEquals("120.3826", Global.getCurLocation().getLongitude());
    }

    @Test
    public void locationRefusedSendsTheUserToSettings() {
        InnerJsInterface js = openPage();
        Activity web = app.current();
        // Captured before the call so the test can show that refusal sends no callback to the
        // page.
        String before = lastScript();
        // No location permission is granted in this test, so the call leads to a system permission
        // request.
        js.getLocation(true, "onLocation");
        app.settle();
        // the user refuses in the system dialog
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(web).getLastRequestedPermission();
        // Robolectric shows no dialog; the test answers with two denials, one for each requested
        // location permission.
        web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED});
        app.settle();
        assertEquals("请开启定位权限", ShadowToast.getTextOfLatestToast());
        Intent settings = app.externalIntents().get(app.externalIntents().size() - 1);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The page gets no callback on refusal; the user is sent to the app's settings instead.
        assertEquals(before, lastScript());
    }

    @Test
    public void savePictureAndCopyLink() throws Exception {
        // The picture server must be running before the page asks for the URL.
        String url = hostPicture();
        InnerJsInterface js = openPage();

        // Each call shows the save-or-copy choice once, so a second call is needed for the save
        // path.
        js.saveOrCopyPicture(url, "poster.png");
        app.settle();
        app.tap("复制链接");
        ClipboardManager clipboard = (ClipboardManager) app.current().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("图片地址已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // the gallery's store (Robolectric's file streams do not close on JDK 17 without --add-opens java.io)
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The shadow resolver writes the saved image into this buffer, at the URI it hands out for
        // the first insert.
        shadowOf(app.current().getContentResolver()).registerOutputStream(
                android.net.Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        js.saveOrCopyPicture(url, "poster.png");
        app.settle();
        app.tap("保存图片");
        // Saving downloads the picture first, so the test polls for the success toast.
        TestSupport.waitFor(() -> app.current().getString(R.string.txt_picture_save_success).equals(ShadowToast.getTextOfLatestToast()));
        ShadowContentResolver resolver = shadowOf(app.current().getContentResolver());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertEquals("Pictures/lcago", resolver.getInsertStatements().get(0).getContentValues().getAsString("relative_path"));
        // A PNG file starts with byte 0x89 followed by "PNG", so bytes 1 to 3 prove that a real
        // PNG reached the gallery.
        assertEquals("PNG", new String(gallery.toByteArray(), 1, 3, "ISO-8859-1"));
    }

    @Test
    public void commentFromTheInputReachesThePage() {
        InnerJsInterface js = openPage();
        js.tcGoComment("小青", "");
        app.settle();
        EditText input = app.view(R.id.emoji_edit_text);
        input.setText("低碳出行，从我做起");
        app.tap("发送");
        // The typed text reaches the page as a double-quoted argument to getComment.
        assertEquals("javascript:getComment(\"低碳出行，从我做起\")", lastScript());
    }

    @Test
    public void verificationCodeReachesThePageOnlyWhenRight() throws Exception {
        InnerJsInterface js = openPage();
        js.tcGoVerificationCode();
        app.settle();
        // This code is assumed not to be the generated one, so the dialog refuses it and sends
        // nothing to the page.
        app.type(R.id.et_code, "1111");
        app.tap("确定");
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());

        // the user reads the code off the picture
        java.lang.reflect.Field field = VerificationCodeDialog.class.getDeclaredField("code");
        field.setAccessible(true);
        String code = (String) field.get(findPopup());
        // A lowercase answer is accepted, and the page receives it as typed, in single quotes.
        app.type(R.id.et_code, code.toLowerCase());
        app.tap("确定");
        assertEquals("javascript:getVerification('" + code.toLowerCase() + "')", lastScript());
    }

    /**
     * Climbs from the code field up through its parents to the dialog; it assumes the field sits
     * inside one.
     */
    private VerificationCodeDialog findPopup() {
        android.view.View v = app.view(R.id.et_code);
        while (!(v instanceof VerificationCodeDialog)) {
            v = (android.view.View) v.getParent();
        }
        return (VerificationCodeDialog) v;
    }

    @Test
    public void rateAppPromptOnceThenFeedbackOrMarket() {
        InnerJsInterface js = openPage();
        // The first call shows the prompt; the second call below must show nothing.
        js.onceSumit();
        app.settle();
        assertTrue(app.text(), app.texts().contains("喜欢低碳生活吗？"));
        app.tap("去好评");
        Intent market = app.externalIntents().get(app.externalIntents().size() - 1);
        // The market link names the app's own package.
        assertEquals("market://details?id=com.platform.carbon", market.getDataString());

        // asked once only
        js.onceSumit();
        app.settle();
        assertFalse(app.texts().contains("喜欢低碳生活吗？"));
    }

    @Test
    public void rateAppPromptLeadsToFeedback() {
        InnerJsInterface js = openPage();
        js.onceSumit();
        app.settle();
        app.tap("提意见");
        assertTrue(app.current() instanceof AdviseActivity);
    }

    @Test
    public void miniProgramWithoutWechatOffersTheDownload() {
        InnerJsInterface js = openPage();
        // Robolectric's package manager has no apps unless a test adds them, so confirming falls
        // back to a toast and the download page.
        js.goMiniMrogram("");
        app.settle();
        assertTrue(app.text(), app.texts().contains("即将打开青碳行小程序"));
        app.tap("确定");
        assertEquals("需要先安装微信才能跳转到青碳行运动小程序哦~", ShadowToast.getTextOfLatestToast());
        Intent download = app.externalIntents().get(app.externalIntents().size() - 1);
        assertEquals("https://weixin.qq.com/", download.getDataString());

        // The name passed in becomes part of the dialog text.
        js.goMiniWechat("碳普惠", "gh_0001", "pages/index");
        app.settle();
        assertTrue(app.texts().contains("即将打开碳普惠小程序"));
        app.tap("确定");
        assertEquals("需要先安装微信才能跳转到小程序哦~", ShadowToast.getTextOfLatestToast());
    }

    /** A picture on the page's web host (a PNG made here). */
    private String hostPicture() throws Exception {
        // A small RGB image with one coloured pixel, so that ImageIO writes a real PNG.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0x2FBD4B);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        pictureHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictureHost.createContext("/poster.png", ex -> {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            // The Content-Length is the exact size of the encoded PNG.
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        pictureHost.start();
        return "http://127.0.0.1:" + pictureHost.getAddress().getPort() + "/poster.png";
    }
}
