package com.platform.carbon.module.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.platform.carbon.AppDriver;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.personal.TeamCarbonActivity;
import com.platform.carbon.module.personal.TeamJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Carbon assets and carbon action from the "我的" tab: the native parts around their
 * web pages, i.e. the page loaded, the team tab beside the assets and what the page's bridge
 * hands to the screen (the device's location, the payment result).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobsTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
        // the device knows where it is, and the app may ask
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.07);
        fix.setLongitude(120.38);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static AppDriver openMine(String phone) {
        TestSupport.signIn(phone);
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("我的");
        return app;
    }

    @Test
    public void carbonAssetsPageWithTheTeamTab() {
        AppDriver app = openMine("13900071901");
        app.tap("碳减排量");
        assertEquals(TeamCarbonActivity.class, app.current().getClass());
        WebView assets = TeamJobsTest.webView(app.current(), "https://cdn.greenapp.example/file/h5/greenAssets1.4.4/#/greenAssets/index");

        // the page asks for the location through its bridge
        TeamJobsTest.bridge(assets).getLocation(true, "onLocation");
        TestSupport.waitFor(() -> shadowOf(assets).getLastLoadedUrl().startsWith("javascript:onLocation("));
        String answer = shadowOf(assets).getLastLoadedUrl();
        assertTrue(answer, answer.contains("\"latitude\":\"36.07\"") && answer.contains("\"optState\":true"));

        app.tapId(com.platform.carbon.R.id.rl_history);
        WebView team = TeamJobsTest.webView(app.current(), "https://h5.app.example/file/h5/enterCluster1.4.4/#/");
        followsOnlyItsOwnHost(app, team, "https://h5.app.example/file/h5/teamRule.html");
    }

    /** A link on the page's own host opens in place; an outside one goes to the system, away from the bridge. */
    private static void followsOnlyItsOwnHost(AppDriver app, WebView page, String ownLink) {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ownLink);
        assertEquals(ownLink, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ads.other.example/offer");
        app.settle();
        assertEquals(ownLink, shadowOf(page).getLastLoadedUrl());
        Intent outside = app.externalIntents().get(app.externalIntents().size() - 1);
        assertEquals("https://ads.other.example/offer", outside.getDataString());
    }

    @Test
    public void carbonActionPageLocationAndPaymentResult() {
        AppDriver app = openMine("13900071902");
        app.tap("青苗计划");
        assertEquals(ActionActivity.class, app.current().getClass());
        WebView page = TeamJobsTest.webView(app.current(), "https://h5.example/file/h5/beanstalkAction1.4.4/#/beanstalkAction");

        TeamJobsTest.bridge(page).getLocation(true, "onLocation");
        TestSupport.waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:onLocation("));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"optState\":true"));

        // the payment app comes back through the app's link
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("qdcarbonmain://payresult?success"));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.current(), back);
        assertEquals("javascript:openPayResult('success')", shadowOf(page).getLastLoadedUrl());

        followsOnlyItsOwnHost(app, page, "https://h5.example/file/h5/beanstalkRule.html");
    }
}
