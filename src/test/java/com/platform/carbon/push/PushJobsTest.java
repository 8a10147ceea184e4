/*
 * Tests what happens when a push notification is tapped, driving the app through AppDriver and
 * checking the results with Robolectric shadows. Each test builds the intent from a notification
 * payload with notificationTap and starts PushOpenClickActivity with it. The test then checks
 * which screen is left open, the URL its WebView loaded, and the JPush log lines. One test checks
 * a "2" push when signed in and another when signed out, and a "9" push checks a type that the
 * routing does not handle.
 */
package com.platform.carbon.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.app.Global;
import com.platform.carbon.module.common.WebActivity;
import com.platform.carbon.module.main.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Tapping a push notification opens PushOpenClickActivity with JPush's payload, which routes by
 * type (RoutePushSwitcher); type "2" goes through MainActivity, which replays push_data.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * A fresh driver per test instance, so activities started by one test are not seen by the
     * next.
     */
    private final AppDriver app = new AppDriver();
    private Application context;

    @Before
    public void setUp() {
        // Runs before each test so every case starts from the shared test setup; signed-out unless
        // a test signs in.
        TestSupport.setUp();
        context = ApplicationProvider.getApplicationContext();
    }

    /** The notification's intent as JPush builds it (payload in "JMessageExtra"). */
    private Intent notificationTap(String type, String url) throws Exception {
        // The custom fields the router reads; "immersionFlag" is passed as the string "true", not
        // a JSON boolean.
        JSONObject extras = new JSONObject().put("type", type).put("url", url).put("immersionFlag", "true");
        // msg_id "58001" is what the webPushOpensThePageForAnyone test expects to see in the JPush
        // "opened" log line.
        JSONObject payload = new JSONObject().put("msg_id", "58001").put("rom_type", 0)
                .put("n_title", "低碳生活").put("n_content", "今天的低碳任务已更新").put("n_extras", extras);
        return new Intent(context, PushOpenClickActivity.class).putExtra("JMessageExtra", payload.toString());
    }

    private String loadedUrl() {
        // Reads the last URL that the web_view on the current screen loaded, through its
        // Robolectric shadow; it fails if the current screen has no such view.
        return shadowOf((WebView) app.current().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void webPushOpensThePageForAnyone() throws Exception {
        // No sign-in here: a type "1" push must open the page even for a signed-out user.
        Activity push = app.start(PushOpenClickActivity.class, notificationTap("1", "https://cdn.example/news/1.html"));
        // The routing activity closes itself once it has handed the push on.
        assertTrue(push.isFinishing() || push.isDestroyed());
        assertTrue(app.current() instanceof WebActivity);
        assertEquals("https://cdn.example/news/1.html", loadedUrl());
        // Only the first JPush log entry is checked, so the open report must be logged before
        // anything else under that tag.
        assertEquals("reportNotificationOpened msgId=58001 sdk=0", ShadowLog.getLogsForTag("JPush").get(0).msg);
    }

    @Test
    public void loginPushReplaysThroughTheMainScreen() throws Exception {
        TestSupport.signIn("13900057001");
        app.start(PushOpenClickActivity.class, notificationTap("2", "https://cdn.example/task/today.html"));
        assertTrue(app.current() instanceof WebActivity);
        assertEquals("https://cdn.example/task/today.html", loadedUrl());
        // Backing out of the page lands on MainActivity, which shows that the push went through
        // the main screen.
        app.back();
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void loginPushWhenSignedOutAsksForLogin() throws Exception {
        // Grants READ_PHONE_STATE before the tap, so the sign-in path that follows runs with that
        // permission held.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.start(PushOpenClickActivity.class, notificationTap("2", "https://cdn.example/task/today.html"));
        // the main screen asks for login; the one-key login page answers as a user who confirms
        TestSupport.waitFor(Global::isLogin);
    }

    @Test
    public void unknownPushTypeOpensNothing() throws Exception {
        // "9" is a type the routing does not know.
        Activity push = app.start(PushOpenClickActivity.class, notificationTap("9", "https://cdn.example/x.html"));
        assertTrue(push.isFinishing() || push.isDestroyed());
        // null means no activity is left open: nothing was started in place of the closed push
        // activity.
        assertEquals(null, app.current());
        assertFalse(ShadowLog.getLogsForTag("JPush").isEmpty());
    }
}
