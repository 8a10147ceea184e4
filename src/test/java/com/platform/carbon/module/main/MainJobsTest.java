/*
 * Checks which tab and page MainActivity shows after three things: tab taps, a call from a web
 * page through the app's JavaScript bridge, and a push notification being opened. A user is signed
 * in before each test. shown() joins the selected tab's title and the visible fragment's simple
 * class name with a colon, for example the home title plus ":HomeNFragment". Each test compares
 * that string after its step.
 */
package com.platform.carbon.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.module.action.ShopFragment;
import com.platform.carbon.module.common.WebActivity;
import com.platform.carbon.module.common.webrule.InnerJsInterface;
import com.platform.carbon.module.community.CommunityFragment;
import com.platform.carbon.module.community.home.CommunityFragmentN;
import com.platform.carbon.module.home.HomeNFragment;
import com.platform.carbon.module.personal.UserFragment;
import com.platform.carbon.module.task.home.TaskFragment;
import com.platform.carbon.push.PushOpenClickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's tabs, startSkipTo (main_activity_function) and push_data.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        TestSupport.signIn("13900005301");
        app = new AppDriver();
    }

    /**
     * The selected tab's title and the page shown under it.
     */
    private String shown() {
        // Valid only while MainActivity is the current screen; any other screen fails the cast.
        MainActivity main = (MainActivity) app.current();
        TabLayout tabs = main.findViewById(R.id.tab_main);
        String page = null;
        // If several fragments are visible, the last one in the manager's list is kept; page stays
        // null when none is.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                page = f.getClass().getSimpleName();
            }
        }
        return tabs.getTabAt(tabs.getSelectedTabPosition()).getText() + ":" + page;
    }

    @Test
    public void tabsShowTheirPages() {
        app.start(MainActivity.class);
        // The home tab is selected when main starts.
        assertEquals("首页:" + HomeNFragment.class.getSimpleName(), shown());
        // Tab, its page, a text the page shows (the shop is a web page).
        String[][] tabs = {{"任务", TaskFragment.class.getSimpleName(), "每日签到"},
                {"出行", CommunityFragmentN.class.getSimpleName(), "低碳出行"},
                {"社区", CommunityFragment.class.getSimpleName(), "搜索感兴趣的内容"},
                {"我的", UserFragment.class.getSimpleName(), "用户5301"},
                {"商城", ShopFragment.class.getSimpleName(), "商城"},
                {"首页", HomeNFragment.class.getSimpleName(), "累计金额"}};
        // Home comes last in the table, so the loop also checks switching back to home after the
        // other tabs.
        for (String[] tab : tabs) {
            app.tap(tab[0]);
            assertEquals(tab[0] + ":" + tab[1], shown());
            // The text check proves the page has loaded content, not just that the right fragment
            // class is attached.
            assertTrue(app.text(), app.text().contains(tab[2]));
        }
    }

    @Test
    public void aWebPageJumpsToATabThroughStartSkipTo() {
        app.start(MainActivity.class);
        // app.start returns the started activity, which now sits above main.
        WebActivity web = app.start(WebActivity.class, new Intent(ApplicationProvider.getApplicationContext(), WebActivity.class)
                .putExtra(WebActivityStartConstructor.EXTRA_URL, "https://cdn.example/activity/lowcarbon.html"));
        // The page's script calls the app's bridge.
        WebView webView = web.findViewById(R.id.web_view);
        ((InnerJsInterface) shadowOf(webView).getJavascriptInterface("CarbonWebView")).jumpCommunity("3");
        // settle lets the jump finish and bring main back on top.
        app.settle();
        assertEquals("社区:" + CommunityFragment.class.getSimpleName(), shown());
    }

    @Test
    public void aPushNeedingLoginOpensItsPageThroughMain() {
        String url = "https://cdn.example/activity/push_news.html";
        // n_extras is itself a JSON string inside the payload, hence the doubly escaped quotes; it
        // carries the url to open.
        String payload = "{\"msg_id\":\"m1\",\"rom_type\":0,\"n_title\":\"低碳周报\",\"n_content\":\"本周减排\","
                + "\"n_extras\":\"{\\\"type\\\":\\\"2\\\",\\\"url\\\":\\\"" + url + "\\\"}\"}";
        app.start(PushOpenClickActivity.class, new Intent(ApplicationProvider.getApplicationContext(), PushOpenClickActivity.class)
                .putExtra("JMessageExtra", payload));
        // The assertion message is the current activity, so a failure names the screen that opened
        // instead.
        assertTrue(String.valueOf(app.current()), app.current() instanceof WebActivity);
        assertEquals(url, app.current().getIntent().getStringExtra(WebActivityStartConstructor.EXTRA_URL));
        // Going back from the web page lands on main's home tab, so main sits beneath the opened
        // page.
        app.back();
        assertEquals("首页:" + HomeNFragment.class.getSimpleName(), shown());
    }
}
