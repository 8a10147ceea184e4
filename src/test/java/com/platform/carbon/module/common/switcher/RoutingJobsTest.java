/*
 * Checks where routing sends the user: SwitchHelper's switchAd and switchTask are called with ads
 * and tasks of given jump types, the home screen's popup and hover ads are tapped, and links and
 * schemes are fed to the web page's WebViewClient or to the web screen as new intents. Each case
 * asserts the screen on top, the URL the page last loaded, the latest toast or the latest external
 * intent. Types "100", "101", "102" and "3" open screens, "110" asks before leaving for a
 * mini-program, and "999" opens nothing. Signed out, "100" still opens a page while "101" starts
 * login for a result.
 */
package com.platform.carbon.module.common.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.app.Global;
import com.platform.carbon.bean.AdsBean;
import com.platform.carbon.bean.AdsLinkBean;
import com.platform.carbon.bean.EnergyTaskPublicBean;
import com.platform.carbon.event.RefreshTaskEvent;
import com.platform.carbon.module.common.WebActivity;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.material.MaterialListActivity;
import com.platform.carbon.module.mission.NewMissionActivity;
import com.platform.carbon.module.sign.SignActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Ads, banners and tasks routed by jump type through SwitchHelper → RouteAdSwitcher, and the URLs
 * a page opens (RouteUriSwitcher, H5SchemaHelper, the permission-result scheme).
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingJobsTest {

    /**
     * A new driver per test instance, so screens recorded in one test never show up in another.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /**
     * Builds the minimal ad switchAd is given: ad id and link id both "AD-" plus the type (e.g.
     * "AD-100"), the link carrying type and URL, and immersionFlag 0.
     */
    private static AdsBean ad(String type, String url) {
        AdsLinkBean link = new AdsLinkBean();
        link.setId("AD-" + type);
        link.setType(type);
        link.setUrl(url);
        AdsBean ad = new AdsBean();
        ad.setId("AD-" + type);
        ad.setLink(link);
        ad.setImmersionFlag(0);
        return ad;
    }

    /**
     * Shadow of the given screen's web_view, used to read the URL it last loaded.
     */
    private static ShadowWebView page(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_view));
    }

    @Test
    public void homePopupAdOpensTheSignInCalendar() {
        TestSupport.signIn("13900055001");
        app.start(MainActivity.class);
        // Taps the home popup ad's picture; the ad shown to this signed-in user must route to
        // SignActivity.
        app.tapId(R.id.iv_pic);
        assertTrue(String.valueOf(app.current()), app.current() instanceof SignActivity);
    }

    @Test
    public void homeHoverAdOpensNewbieMissions() {
        TestSupport.signIn("13900055002");
        app.start(MainActivity.class);
        app.tapId(R.id.rl_new);
        assertTrue(String.valueOf(app.current()), app.current() instanceof NewMissionActivity);
    }

    @Test
    public void jumpTypesOpenTheirScreens() {
        TestSupport.signIn("13900055003");
        // start returns the launched MainActivity, which serves as the context for every switch
        // call below.
        MainActivity main = app.start(MainActivity.class);

        // switchAd returns true when it handled the jump; each web case checks the loaded URL,
        // then goes back to main before the next call.
        assertTrue(SwitchHelper.Instance().switchAd(main, ad("100", "https://cdn.example/activity/a.html")));
        app.settle();
        assertEquals("https://cdn.example/activity/a.html", page(app.current()).getLastLoadedUrl());
        app.back();

        assertTrue(SwitchHelper.Instance().switchAd(main, ad("101", "https://cdn.example/activity/mine.html")));
        app.settle();
        assertEquals("https://cdn.example/activity/mine.html", page(app.current()).getLastLoadedUrl());
        app.back();

        EnergyTaskPublicBean task = new EnergyTaskPublicBean();
        task.setId("QVT83FTH45G");
        task.setJumpType("102");
        task.setLinkUrl("https://cdn.example/task/metro");
        task.setNeedPermission(true);
        task.setClickEnable(true);
        // For type "102" with needPermission, the task id and the flag are appended as query
        // parameters: ".../task/metro" with id QVT83FTH45G loads
        // ".../task/metro?taskId=QVT83FTH45G&needPermission=true".
        assertTrue(SwitchHelper.Instance().switchTask(main, task));
        app.settle();
        assertEquals("https://cdn.example/task/metro?taskId=QVT83FTH45G&needPermission=true", page(app.current()).getLastLoadedUrl());
        app.back();

        // Type "3" needs no URL; the empty one still opens the material list.
        assertTrue(SwitchHelper.Instance().switchAd(main, ad("3", "")));
        app.settle();
        assertTrue(app.current() instanceof MaterialListActivity);
        app.back();

        // a mini-program (originId##path) without WeChat on the phone
        assertTrue(SwitchHelper.Instance().switchAd(main, ad("110", "gh_0002##pages/home/index")));
        app.settle();
        assertTrue(app.text(), app.texts().contains("即将打开小程序"));
        // Confirming the dialog without WeChat installed must show the toast and send the user to
        // the WeChat site through an external intent.
        app.tap("确定");
        assertEquals("需要先安装微信才能跳转到小程序哦~", ShadowToast.getTextOfLatestToast());
        assertEquals("https://weixin.qq.com/", app.externalIntents().get(app.externalIntents().size() - 1).getDataString());
    }

    @Test
    public void unknownJumpTypeOpensNothing() {
        TestSupport.signIn("13900055004");
        MainActivity main = app.start(MainActivity.class);
        // Counts external intents before the call so any intent the unknown type started would
        // show as a difference.
        int external = app.externalIntents().size();
        // An unknown type returns false and leaves both the top screen and the external intents
        // unchanged.
        assertFalse(SwitchHelper.Instance().switchAd(main, ad("999", "https://cdn.example/x")));
        app.settle();
        assertEquals(main, app.current());
        assertEquals(external, app.externalIntents().size());
    }

    @Test
    public void signedOutPlainLinkOpensButOtherJumpsGoToLogin() {
        Application context = ApplicationProvider.getApplicationContext();
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // No signIn in this test, so every switch below runs signed out.
        MainActivity main = app.start(MainActivity.class);

        assertTrue(SwitchHelper.Instance().switchAd(main, ad("100", "https://cdn.example/activity/a.html")));
        app.settle();
        assertTrue(app.current() instanceof WebActivity);
        app.back();

        // the one-key login page answers as a user who confirms
        assertFalse(SwitchHelper.Instance().switchAd(main, ad("101", "https://cdn.example/activity/mine.html")));
        assertEquals(BaseSwitcher.ROUTE_LOGIN_REQ_CODE, main.result);
        // The confirming login flow must end with the user signed in.
        TestSupport.waitFor(Global::isLogin);
    }

    /** What the page navigates to. */
    @Test
    public void pageLinksDialLoadOrGoToOtherApps() {
        TestSupport.signIn("13900056001");
        app.start(MainActivity.class);
        app.tap("兑换");
        Activity web = app.current();
        WebView webView = web.findViewById(R.id.web_view);
        ShadowWebView page = page(web);

        // A plain https link is consumed (true) and loaded in the same WebView.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "https://cdn.example/next.html"));
        assertEquals("https://cdn.example/next.html", page.getLastLoadedUrl());

        // A tel: link must start a dial intent for the same number; getNextStartedActivity takes
        // it off the started queue.
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4000000000");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // checkActivities(true) makes Robolectric throw ActivityNotFoundException when no activity
        // resolves an intent, so the schemes below behave as on a phone without those apps.
        shadowOf(web.getApplication()).checkActivities(true);
        // schemes of apps the phone does not have
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=wx1"));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "unknownapp://open?id=1"));
        assertEquals("未找到可以打开该页面的应用", ShadowToast.getTextOfLatestToast());
        // Neither scheme reached the WebView, so the last load is still next.html.
        assertEquals("https://cdn.example/next.html", page.getLastLoadedUrl());
    }

    /** A permission task page gets the third-party app's answer back through the permission-result scheme. */
    @Test
    public void permissionResultReachesTheTaskPage() {
        TestSupport.signIn("13900056002");
        MainActivity main = app.start(MainActivity.class);
        EnergyTaskPublicBean task = new EnergyTaskPublicBean();
        task.setId("BUT83IUH45G");
        task.setJumpType("102");
        task.setLinkUrl("https://cdn.example/task/bus");
        task.setNeedPermission(true);
        task.setClickEnable(true);
        // Opens the permission task page by the same "102" route as in jumpTypesOpenTheirScreens.
        SwitchHelper.Instance().switchTask(main, task);
        app.settle();
        Activity web = app.current();
        // Counts RefreshTaskEvent posts while registered; the finally block unregisters it so the
        // default bus holds no subscriber into later tests.
        RefreshCounter refreshes = new RefreshCounter();
        EventBus.getDefault().register(refreshes);
        try {
            // Delivers the permission-result link to the open web screen as a new intent, as when
            // a third-party app returns.
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(web,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("com.qdcarbon.permission://result?result=true")));
            // result=true must reach the page as '01' and result=false as '02'.
            assertEquals("javascript:APPAuthCallBack('01')", page(web).getLastLoadedUrl());
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(web,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("com.qdcarbon.permission://result?result=false")));
            assertEquals("javascript:APPAuthCallBack('02')", page(web).getLastLoadedUrl());
            // Each answer also posts a RefreshTaskEvent, so two answers give a count of 2.
            assertEquals(2, refreshes.count);
        } finally {
            EventBus.getDefault().unregister(refreshes);
        }
    }

    public static class RefreshCounter {
        int count;

        @Subscribe
        public void onRefresh(RefreshTaskEvent event) {
            count++;
        }
    }
}
