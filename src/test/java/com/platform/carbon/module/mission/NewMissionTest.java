/*
 * Walks from the home screen's energy bubbles to the newbie missions list. It checks where each
 * mission button leads, and that browsing the materials marks that mission done on the backend and
 * on screen. waitForScreen advances queued work in small steps until the wanted activity is
 * current.
 */
package com.platform.carbon.module.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.common.WebActivity;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.material.MaterialListActivity;
import com.platform.carbon.module.personal.UserSettingActivity;
import com.platform.carbon.module.sign.SignActivity;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The newbie missions, reached from the home's mission bubble; each button leads to its task,
 * and a done task shows as done.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMissionTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void theMissionBubbleOpensTheListAndEachButtonItsTask() {
        Store.User user = TestSupport.signIn("13960000501");
        app.start(MainActivity.class);
        TestSupport.waitFor(() -> app.findByText("新人礼包") != null);
        // the first three energy bubbles make way for the mission bubble
        for (String source : new String[]{"新人礼包", "地铁出行", "公交出行", "骑行", "T3出行", "每日签到", "低碳学院", "游乐场"}) {
            TestSupport.waitFor(() -> app.findByText(source) != null);
            app.tap(source);
            TestSupport.waitFor(() -> app.findByText(source) == null);
        }
        TestSupport.waitFor(() -> app.findByText("新手任务") != null);
        app.tap("新手任务");
        waitForScreen(NewMissionActivity.class);
        // The list shows the user's backend id as the newbie number.
        TestSupport.waitFor(() -> app.text().contains("新人专属编号： | " + user.id));
        // The browse mission starts at 0 of 1.
        assertTrue(app.text().contains("浏览一次有料儿 （0/1）"));

        app.tapId(R.id.btn_check);
        assertTrue(app.current() instanceof SignActivity);
        app.back();
        app.tapId(R.id.btn_upload);
        assertTrue(app.current() instanceof UserSettingActivity);
        app.back();
        app.tapId(R.id.btn_update);
        assertTrue(app.current() instanceof UserSettingActivity);
        app.back();
        app.tapId(R.id.btn_answer_question);
        assertTrue(app.current() instanceof WebActivity);
        // The answer button's target is checked through the url extra on the intent, not a loaded
        // page.
        assertEquals("https://cdn.example/activity/answer.html", app.current().getIntent().getStringExtra("url"));
        app.back();

        // reading the materials completes that mission
        app.tapId(R.id.btn_browse);
        assertTrue(app.current() instanceof MaterialListActivity);
        // The backend flag is set by the visit itself, before going back.
        TestSupport.waitFor(() -> Boolean.TRUE.equals(user.attrs.get("materialRead")));
        app.back();
        // On return the list shows the browse mission at 1 of 1 and done.
        TestSupport.waitFor(() -> app.text().contains("浏览一次有料儿 （1/1） | 已完成"));
    }

    private void waitForScreen(Class<?> screen) {
        // Each poll first runs 50 ms of queued work, so that a pending activity start can finish
        // before current() is checked.
        TestSupport.waitFor(() -> {
            app.settle(50);
            return screen.isInstance(app.current());
        });
    }
}
