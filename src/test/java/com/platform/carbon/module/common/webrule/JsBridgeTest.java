/*
 * Tests drive the exchange page's JavaScript bridge from Java, the way the page's scripts would.
 * Each test fetches the InnerJsInterface object that a web screen registered on its WebView, using
 * Robolectric's ShadowWebView. setUp resets the test backend and signs in a fixed phone user;
 * openPage then taps the home screen's "兑换" entry so that the current activity is the web screen.
 * Results are checked in three ways: from return values, from the activity on top after
 * app.settle(), or from the WebView's last loaded URL, which is where the bridge's "javascript:"
 * callbacks land. bridge and page are static so that WebPageJobsTest can reuse them.
 */
package com.platform.carbon.module.common.webrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.platform.carbon.AppDriver;
import com.platform.carbon.BuildConfig;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.app.Global;
import com.platform.carbon.module.login.LoginActivity;
import com.platform.carbon.module.common.WebActivity;
import com.platform.carbon.module.common.WebActivity2;
import com.platform.carbon.module.common.WebActivity3;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.material.MaterialListActivity;
import com.platform.carbon.module.settings.TeamManageActivity;
import com.platform.carbon.module.sign.SignActivity;

import backend.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The page calls the CarbonWebView bridge (InnerJsInterface) of the web container the way its
 * scripts do; each group of methods does what its code says.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own driver for
     * starting screens, tapping by text and settling pending work.
     */
    private final AppDriver app = new AppDriver();
    /**
     * The backend record of the signed-in user; tests change its fields before the page opens,
     * then compare the bridge's answers with its token and id.
     */
    private Store.User user;

    @Before
    public void setUp() {
        TestSupport.setUp();
        // This phone number is the one getPhoneForH5 and getUserInfo must echo back later.
        user = TestSupport.signIn("13900052001");
    }

    /** Home "兑换" opens the exchange page; returns its bridge. */
    private InnerJsInterface openPage() {
        app.start(MainActivity.class);
        app.tap("兑换");
        return bridge(app.current());
    }

    /**
     * Finds the WebView by R.id.web_view and asks its shadow for the object registered under
     * INTERFACE_NAME; this works for WebActivity, WebActivity2 and WebActivity3 here because each
     * uses that id.
     */
    static InnerJsInterface bridge(Activity web) {
        WebView webView = web.findViewById(R.id.web_view);
        return (InnerJsInterface) shadowOf(webView).getJavascriptInterface(InnerJsInterface.INTERFACE_NAME);
    }

    /**
     * ShadowWebView records every loadUrl call, so its last loaded URL shows both page loads and
     * the "javascript:" callbacks the bridge sends.
     */
    static ShadowWebView page(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_view));
    }

    @Test
    public void pageReadsSessionDeviceAndEncrypts() throws Exception {
        // the phone's Android id
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Changed before openPage so that the carbon text the home screen caches, read back by
        // h5GetCarbon, carries 1200.
        user.carbon = 1200;
        InnerJsInterface js = openPage();
        assertEquals(user.token, js.getTokenForH5());
        assertEquals("13900052001", js.getPhoneForH5());
        assertEquals(user.id, js.getUserIdForH5());
        assertEquals("13900052001", new JSONObject(js.getUserInfo()).getString("phone"));
        assertEquals(BuildConfig.VERSION_NAME, js.getVersionForH5());
        // The version string is the name, "_VersionCode_" and the code; for example, name 2.3 and
        // code 7 give "2.3_VersionCode_7".
        assertEquals(BuildConfig.VERSION_NAME + "_VersionCode_" + BuildConfig.VERSION_CODE, js.getVersionH5());
        assertEquals(Build.MODEL, js.getPlatformH5());
        assertEquals("9774d56d682e549c", js.getDeviceCoding());
        // the carbon text the home screen cached from the server
        assertTrue(js.h5GetCarbon(), js.h5GetCarbon().startsWith("已累计减碳1200"));
        // RSA with the app's public key: a 2048-bit block
        assertEquals(256, Base64.decode(js.encryptByRSA("hello"), Base64.DEFAULT).length);
    }

    /** The page's AES round trip and its SHA256withRSA signature, checked with the public half of the bridge's key. */
    @Test
    public void pageEncryptsDecryptsAndSigns() throws Exception {
        // The AES and signing calls run on the same bridge object that openPage returns.
        InnerJsInterface js = openPage();
        // The home entry opens the first web container, not WebActivity2 or WebActivity3.
        assertEquals(WebActivity.class, app.current().getClass());
        // The round trip depends on passing this same IV string to both encryptByAES and
        // decryptByAES.
        String iv = "0102030405060708";
        String sealed = js.encryptByAES("13800000000", iv);
        assertTrue(sealed.length() > 0);
        assertEquals("13800000000", js.decryptByAES(sealed, iv));

        // getSignature returns Base64, and the verifier checks it over the UTF-8 bytes of the
        // identical string; any change to the text or to the key pair makes verify return false.
        String signature = js.getSignature("orderId=42&amount=100");
        java.security.Signature verifier = java.security.Signature.getInstance("SHA256withRSA");
        // X509EncodedKeySpec takes the DER public key that the Base64 constant decodes to, so the
        // check passes only if the bridge signs with the matching private key.
        verifier.initVerify(java.security.KeyFactory.getInstance("RSA").generatePublic(
                new java.security.spec.X509EncodedKeySpec(Base64.decode(SIGN_PUBLIC_KEY, Base64.DEFAULT))));
        verifier.update("orderId=42&amount=100".getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(signature, Base64.DEFAULT)));
    }

    /** The public half of the bridge's signing key (README). */
    private static final String SIGN_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApccr22FuddfkYw7zFy+4y8HsXDiHNyaIfzywpfgC/PyQEEZ+vvO8PZPlRVaoK8iEUKr01nkjsbMyXdjjC2NZ9/nOSTThVhwhNSXF/PFEFyue9R7Tzga9zYlEbFP2MJKymMzpAtpE8DiyCxeuThO4O0V7jibrc5k1iU3/Jk5dg5FJO96cNhfoSSruUE6va8KBblrj6bPkUbfW1yiBzw0FkFG/+wqI1l+/rhQm2NCLAZur2Lxo8cL9VhYU781uCna8JvTe2TcAnDWVvPizF5kiD9HU9N1934LJTEzYXsoaSaEbjy6qtOK0c28wsNb9V/pHo23XXTQMklmWFbfpqm4f/wIDAQAB";

    /** Signed out, a page (opened from a push) gets no session; it asks for login and, after the SMS login, the reloaded page gets the token. */
    @Test
    public void bridgeBeforeLoginSendsThePageToLogin() throws Exception {
        // Clears the session that setUp created, so the bridge has no user to report.
        Global.userLogOut();
        // The push payload is JSON carried in the JMessageExtra extra, with the notification's own
        // extras nested under n_extras; this shape makes the click open a web screen on the given
        // url.
        org.json.JSONObject extras = new org.json.JSONObject().put("type", "1").put("url", "https://cdn.example/h5/activity.html");
        app.start(com.platform.carbon.push.PushOpenClickActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), com.platform.carbon.push.PushOpenClickActivity.class)
                        .putExtra("JMessageExtra", new org.json.JSONObject().put("msg_id", "1").put("n_extras", extras).toString()));
        Activity web = app.current();
        InnerJsInterface js = bridge(web);
        // When signed out, the token comes back as an empty string, while the user id comes back
        // as null.
        assertEquals("", js.getTokenForH5());
        assertEquals(null, js.getUserIdForH5());

        // loginForH5 starts LoginActivity; settle lets that start take effect before current() is
        // read.
        js.loginForH5();
        app.settle();
        Activity login = app.current();
        assertTrue(login instanceof LoginActivity);
        // The backend sends no SMS, so the code is taken from its log while the phone is typed and
        // the code is requested.
        String code = smsCodeAfter(() -> {
            app.type(R.id.et_phone, "13900052009");
            app.tap("获取验证码");
        }, "13900052009");
        app.type(R.id.et_code, code);
        ((android.widget.CheckBox) app.view(R.id.cb_protocol)).setChecked(true);
        // Loading a blank page first means the assertion on activity.html below can only pass if
        // the page was loaded again after login.
        webView(web).loadUrl("about:blank");
        app.tap("登录");
        // Login finishes only after the server replies, so the test polls instead of asserting at
        // once.
        TestSupport.waitFor(login::isFinishing);
        // Robolectric does not deliver activity results by itself; this hands the login screen's
        // result to the web screen, which then reloads its page.
        com.platform.carbon.module.common.ScanJobsTest.returnResult(web, login);
        app.settle();
        assertEquals("https://cdn.example/h5/activity.html", page(web).getLastLoadedUrl());
        // The expected token is that of the account just created or logged in with the new phone,
        // read from the backend's store.
        assertEquals(TestSupport.backend().store.userByPhone("13900052009", false).token, js.getTokenForH5());
    }

    private static WebView webView(Activity web) {
        return web.findViewById(R.id.web_view);
    }

    /** The SMS code the backend logs (it sends none) while the step runs. */
    private static String smsCodeAfter(Runnable step, String phone) {
        // Output is captured only for the duration of step.
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        // The backend prints its log lines only while quiet is false.
        TestSupport.backend().quiet = false;
        System.setOut(new java.io.PrintStream(log, true));
        try {
            step.run();
        } finally {
            System.setOut(out);
            TestSupport.backend().quiet = true;
        }
        // Takes the digits after "SMS code for <phone>: "; for example, the line "SMS code for
        // 13900052009: 4821" yields "4821".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(log.toString());
        assertTrue(log.toString(), m.find());
        return m.group(1);
    }

    @Test
    public void pageOpensNativeScreens() {
        // Each native screen is opened, checked, then closed with back, so the next call still
        // runs from the web page.
        InnerJsInterface js = openPage();
        Activity web = app.current();

        js.goSign();
        app.settle();
        assertTrue(app.current() instanceof SignActivity);
        app.back();

        js.goYouLiao("true", "");
        app.settle();
        assertTrue(app.current() instanceof MaterialListActivity);
        app.back();

        js.jumpTeamManage();
        app.settle();
        assertTrue(app.current() instanceof TeamManageActivity);
        app.back();
        // After three round trips, the web screen is on top again.
        assertEquals(web, app.current());

        // The bridge brings MainActivity forward with its community tab selected, as the tab-title
        // check below shows.
        js.jumpCommunity("3");
        app.settle();
        assertTrue(app.current() instanceof MainActivity);
        TabLayout tabs = app.current().findViewById(R.id.tab_main);
        assertEquals("社区", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void pageClosesItself() {
        InnerJsInterface js = openPage();
        Activity web = app.current();
        // finishPage sets RESULT_OK and closes the web screen, leaving MainActivity underneath.
        js.finishPage();
        app.settle();
        // Either state is accepted, depending on how far Robolectric has carried the teardown.
        assertTrue(web.isFinishing() || web.isDestroyed());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void pageOpensOtherPagesAndApps() {
        InnerJsInterface js = openPage();
        // The URL is loaded into a new WebActivity2.
        js.tcGoWebView2("https://cdn.example/page2", "");
        app.settle();
        assertTrue(app.current() instanceof WebActivity2);
        assertEquals("https://cdn.example/page2", page(app.current()).getLastLoadedUrl());
        // Each web screen registers its own bridge instance, so later calls must go to the one on
        // top.
        js = bridge(app.current());

        js.tcGoWebView3("https://cdn.example/page3", "", 0);
        app.settle();
        assertTrue(app.current() instanceof WebActivity3);
        assertEquals("https://cdn.example/page3", page(app.current()).getLastLoadedUrl());
        js = bridge(app.current());

        // AppDriver records intents for outside apps instead of launching them; the newest one is
        // last in the list.
        js.skipToBrowser("https://www.example.com/");
        app.settle();
        Intent browser = app.externalIntents().get(app.externalIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/", browser.getDataString());

        // no map app on the phone: the web map opens
        js.skipToMapLocation("{\"latitude\":\"36.06\",\"longitude\":\"120.38\",\"title\":\"五四广场\"}");
        // With no app resolving a map intent, the bridge shows a toast and falls back to a web map
        // URL.
        app.settle();
        assertEquals("未检测到地图应用，将打开网页地图", ShadowToast.getTextOfLatestToast());
        Intent map = app.externalIntents().get(app.externalIntents().size() - 1);
        // The position is longitude first, then latitude: 120.38,36.06 comes from the JSON's
        // longitude 120.38 and latitude 36.06.
        assertTrue(map.getDataString(), map.getDataString().startsWith("https://uri.amap.com/marker?position=120.38,36.06"));
    }

    /** The page asks for a third-party app that is not installed: its callback hears so. */
    @Test
    public void thirdAppMissingCallsThePageBack() {
        InnerJsInterface js = openPage();
        Activity web = app.current();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // no activity resolves, which is how the bridge finds the app missing.
        shadowOf(web.getApplication()).checkActivities(true);
        js.openThirdApp("intent://open#Intent;scheme=qdmetro;package=com.qdmetro;end", "noApp");
        app.settle();
        // The second argument names the page's callback, which the bridge calls with no arguments.
        assertEquals("javascript:noApp()", page(web).getLastLoadedUrl());
    }

    /** The shop tab's page has the bridge too; a missing app calls the shop page back. */
    @Test
    public void shopTabPageHasTheBridge() {
        app.start(MainActivity.class);
        app.tap("商城");
        // The shop tab's WebView has id web_view_layout, so bridge() cannot find it and the lookup
        // is done here.
        WebView shop = app.current().findViewById(R.id.web_view_layout);
        InnerJsInterface js = (InnerJsInterface) shadowOf(shop).getJavascriptInterface(InnerJsInterface.INTERFACE_NAME);
        assertEquals(user.token, js.getTokenForH5());
        shadowOf(app.current().getApplication()).checkActivities(true);
        js.openThirdApp("intent://open#Intent;scheme=alipays;package=com.eg.android.AlipayGphone;end", "noAlipay");
        app.settle();
        assertEquals("javascript:noAlipay()", shadowOf(shop).getLastLoadedUrl());
    }

    /** WeChat H5 pay: the page registers its referer, the pay page loads with it, the result comes back by scheme. */
    @Test
    public void wechatH5PayUsesRefererAndReturnsResult() {
        InnerJsInterface js = openPage();
        Activity web = app.current();
        ShadowWebView page = page(web);
        js.registWeiXinH5Pay("{\"referUrl\":\"https://shop.example\"}");
        String pay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx1";
        // The test calls the client as the WebView would on navigation; true means the client took
        // the load over and issued it itself with the registered Referer.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading((WebView) web.findViewById(R.id.web_view), pay));
        assertEquals(pay, page.getLastLoadedUrl());
        assertEquals("https://shop.example", page.getLastAdditionalHttpHeaders().get("Referer"));

        // The pay result comes back as a new intent to the same web screen, and its query string
        // is passed to openPayResult as a quoted string.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(web,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qdcarbonweb://payresult?orderNo=A1&state=paid")));
        assertEquals("javascript:openPayResult(\"orderNo=A1&state=paid\")", page.getLastLoadedUrl());
    }
}
