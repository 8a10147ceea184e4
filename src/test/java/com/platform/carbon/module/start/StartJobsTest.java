package com.platform.carbon.module.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.platform.carbon.AppDriver;
import com.platform.carbon.TestSupport;
import com.platform.carbon.function.PreferenceUtil;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.module.common.WebActivity;
import com.platform.carbon.module.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * First start (protocol and permissions notice), the guide, and the splash ad on a later start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = new AppDriver();
    }

    /**
     * Waits, bringing up the screens the app opens meanwhile, until the condition holds.
     */
    private void until(java.util.function.BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            app.settle(50);
            return condition.getAsBoolean();
        });
    }

    /**
     * The first start as a user goes through it: protocol, permissions notice, guide, main screen.
     */
    private void firstStart() {
        app.start(StartActivity.class);
        assertTrue(app.text(), app.text().contains("用户协议与隐私政策"));
        app.tap("我已阅读并同意以上协议");
        app.tap("同意");
        assertTrue(app.text(), app.text().contains("权限使用说明"));
        app.tap("我知道了");
        until(() -> app.current() instanceof GuideActivity);
        app.swipe();
        app.swipe();
        app.tap("立即体验");
    }

    @Test
    public void firstStartShowsProtocolPermissionsAndGuide() {
        firstStart();
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.text(), app.text().contains("首页"));
        assertEquals(1, PreferenceUtil.getInstance().getAppStartCount());
        assertEquals("app_guide_1", PreferenceUtil.getInstance().getAppGuideVersion());
        // The protocol version the server gave is kept, so the next start asks no more.
        assertEquals("2024.1", PreferenceUtil.getInstance().getAppProtocolVersion());
    }

    @Test
    public void decliningTheProtocolClosesTheApp() {
        app.start(StartActivity.class);
        app.tap("不同意");
        assertNull(app.current());
        assertEquals(0, PreferenceUtil.getInstance().getAppStartCount());
    }

    @Test
    public void laterStartShowsTheSplashAdThatCountsDownToMain() {
        firstStart();
        app.back();
        app.start(StartActivity.class);
        until(() -> app.current() instanceof ScreenAdActivity);
        assertTrue(app.text(), app.text().contains("跳过"));
        until(() -> app.current() instanceof MainActivity);
    }

    @Test
    public void splashAdDetailOpensTheAdLinkFromMain() {
        firstStart();
        app.back();
        app.start(StartActivity.class);
        until(() -> app.current() instanceof ScreenAdActivity);
        app.tap("查看详情");
        // Main opens first, then the ad's page on top of it.
        until(() -> app.current() instanceof WebActivity);
        assertEquals("https://cdn.example/activity/lowcarbon.html",
                app.current().getIntent().getStringExtra(WebActivityStartConstructor.EXTRA_URL));
    }
}
