/*
 * Robolectric tests cover the company team pages. searchCompany signs a user in and drives from
 * the mine tab to the company search, and each test then joins or views a team. Checks cover the
 * backend user's companyTeamId attr as well as toasts and pages on screen. webView and find locate
 * a WebView in the window by the URL it last loaded. bridge fetches the object the page registered
 * as "CarbonWebView", so a test can call it as page script would. Each test builds its own
 * AppDriver.
 */
package com.platform.carbon.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.app.Global;
import com.platform.carbon.module.common.WebActivity;
import com.platform.carbon.module.common.webrule.InnerJsInterface;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.settings.TeamManageActivity;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The company team pages from "我的" → "我的企业": search, join (with the real-name rule),
 * the team page and leaving the team from its management screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /** From the "我的" tab to the company search of a user in no company. */
    private static AppDriver searchCompany(String phone, String word) {
        TestSupport.signIn(phone);
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("我的");
        app.tap("我的企业");
        assertEquals(TeamActivity.class, app.current().getClass());
        // Tapping the search box on TeamActivity opens a separate search page, where the word is
        // then typed.
        app.tapId(R.id.et_search);
        assertEquals(TeamSearchActivity.class, app.current().getClass());
        app.type(R.id.et_search, word);
        return app;
    }

    /** The WebView on screen whose page is at this address. */
    public static WebView webView(Activity activity, String url) {
        // Searches the whole window from its decor view and fails with the address in the message
        // when no WebView matches.
        WebView found = find(activity.getWindow().getDecorView(), url);
        assertTrue("no page " + url, found != null);
        return found;
    }

    private static WebView find(View v, String url) {
        // Depth-first, children in index order, first match wins; a WebView matches only if its
        // last loaded URL equals the address exactly, so a page that has navigated on is no longer
        // found under its first address.
        if (v instanceof WebView && url.equals(shadowOf((WebView) v).getLastLoadedUrl())) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i), url);
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    public static InnerJsInterface bridge(WebView webView) {
        // The cast relies on the object registered as CarbonWebView being an InnerJsInterface;
        // calling its methods runs what page script would trigger.
        return (InnerJsInterface) shadowOf(webView).getJavascriptInterface("CarbonWebView");
    }

    @Test
    public void joiningWithoutRealNameGoesToTheRealNamePage() {
        // This user has no realName flag, so after picking company, department and group,
        // confirming leads to the real-name page instead of joining.
        AppDriver app = searchCompany("13900071801", "海湾");
        app.tap("海湾绿能科技有限公司");
        app.tap("研发中心");
        app.tap("平台组");
        app.tap("确定");

        assertEquals(WebActivity.class, app.current().getClass());
        assertEquals("https://cdn.platform.example/file/h5/enterCluster/#/realNameAuthentication",
                app.current().getIntent().getStringExtra("url"));
        // No companyTeamId was stored on the server, so no join took place.
        assertNull(TestSupport.backend().store.userByPhone("13900071801", false).attrs.get("companyTeamId"));
    }

    @Test
    public void searchJoinTheTeamPageAndLeave() {
        // The user is created in the store before sign-in so realName can be set ahead of the
        // join; searchCompany then signs in the same phone.
        Store.User u = TestSupport.backend().store.userByPhone("13900071802", true);
        u.realName = true;
        AppDriver app = searchCompany("13900071802", "青岛低碳");
        app.tap("青岛低碳出行服务中心");
        assertTrue(app.text(), app.text().contains("是否加入该企业的碳减排团账本？"));
        app.tap("立即加入");

        assertEquals("加入成功！欢迎加入青岛低碳出行服务中心", ShadowToast.getTextOfLatestToast());
        // The server records team id 1002 for the joined company.
        assertEquals("1002", u.attrs.get("companyTeamId"));
        // back on "我的企业", which now shows the company's page
        assertEquals(TeamActivity.class, app.current().getClass());
        // The company page is found by its loaded address, on a different host from the real-name
        // page in the previous test.
        WebView page = webView(app.current(), "https://h5.app.example/file/h5/enterCluster1.4.4/#/");

        // the page's "manage" button
        bridge(page).jumpTeamManage();
        app.settle();
        assertEquals(TeamManageActivity.class, app.current().getClass());
        assertTrue(app.text(), app.text().contains("青岛低碳出行服务中心"));
        app.tap("退出当前团");
        // tv_confirm confirms the leave in the dialog that 退出当前团 opens.
        app.tapId(R.id.tv_confirm);

        assertEquals("退出企业团队成功", ShadowToast.getTextOfLatestToast());
        assertFalse(u.attrs.containsKey("companyTeamId"));
        // leaving closes the company's page too
        assertFalse(app.current() instanceof TeamActivity);
    }

    @Test
    public void theCompanyPageStaysWhenTheSessionEnds() {
        Store.User u = TestSupport.backend().store.userByPhone("13900071803", true);
        // Membership is seeded on the server before sign-in, so 我的企业 opens straight onto the
        // company page.
        u.attrs.put("companyTeamId", "1002");
        TestSupport.signIn("13900071803");
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("我的");
        app.tap("我的企业");
        webView(app.current(), "https://h5.app.example/file/h5/enterCluster1.4.4/#/");

        // an expired session signs the user out while the page is open
        Global.userLogOut();
        app.settle();
        // The same address is looked up again after sign-out, so the page must still be on screen.
        webView(app.current(), "https://h5.app.example/file/h5/enterCluster1.4.4/#/");
    }
}
