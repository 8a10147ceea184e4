/*
 * Checks three task-tab rules against the test backend. Wearing a second medal replaces the first,
 * both on screen and in the user's "wornMedal" attribute. A second mystery-box draw on one day is
 * refused and pays nothing. The box task can be refreshed once a day. When a test narrows the
 * shared mystery-box catalogue to one task, boxTasks keeps the full list, and the @After hook puts
 * it back so later tests see the whole catalogue.
 */
package com.platform.carbon.module.task.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Rules of the medals and the daily mystery box, as the task tab's screens follow the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

    /**
     * Stays null unless a test narrowed the catalogue.
     */
    private JsonArray boxTasks;

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @After
    public void restoreCatalogue() {
        if (boxTasks != null) {
            TestSupport.backend().store.catalogueObject("mysteryBox").add("tasks", boxTasks);
        }
    }

    @Test
    public void wearingASecondMedalTakesOffTheFirst() {
        // The user record is set up before the tab opens so the medal screens load with these
        // carbon and energy values.
        Store.User u = TestSupport.backend().store.userByPhone("13900071501", true);
        // 1200 g clears the 1000 g needed for 减碳先锋; the energy value is there for the second
        // medal.
        u.carbon = 1200;
        u.energy = 600;
        AppDriver app = TaskTabJobsTest.openTaskTab("13900071501");
        app.tap("佩戴勋章");

        app.tap("减碳先锋");
        app.tapId(R.id.bt_state);
        app.back();
        // The medal list reloads after returning, so the worn label appears only after a wait.
        TestSupport.waitFor(() -> app.text().contains("佩戴中 | 减碳先锋"));

        app.tap("能量收集者");
        app.tapId(R.id.bt_state);
        assertEquals("佩戴成功", ShadowToast.getTextOfLatestToast());
        app.back();
        TestSupport.waitFor(() -> app.text().contains("佩戴中 | 能量收集者"));
        assertFalse(app.text(), app.text().contains("佩戴中 | 减碳先锋"));
        // Only the last medal worn stays in the attribute.
        assertEquals("M0005", u.attrs.get("wornMedal"));
    }

    @Test
    public void aLotteryWithNoChanceLeftIsRefused() {
        // With only VIEW_MALL in the catalogue, today's box task is the one a mall-tab visit
        // completes.
        boxTasks = TaskTabJobsTest.onlyBoxTask("VIEW_MALL");
        Store.User u = TestSupport.backend().store.userByPhone("13900071502", true);
        AppDriver app = TaskTabJobsTest.openTaskTab("13900071502");
        // opening the mall tab is the day's task
        app.tap("商城");
        app.tap("任务");
        app.tapId(R.id.iv_manghe);
        assertTrue(app.text(), app.text().contains("恭喜获得盲盒奖励"));
        // a weekend draw adds a second prize, each in its own dialog
        TaskTabJobsTest.claimBoxPrizes(app);
        // Concatenating into one string lets null attributes compare too; any payout from the
        // refused draw would change it.
        String paid = u.points + " " + u.attrs.get("energyBubbles") + " " + u.attrs.get("cards");

        app.tapId(R.id.iv_manghe);
        assertEquals("今日盲盒已开启，明天再来吧", ShadowToast.getTextOfLatestToast());
        assertFalse(app.text(), app.text().contains("恭喜获得盲盒奖励"));
        assertEquals(paid, u.points + " " + u.attrs.get("energyBubbles") + " " + u.attrs.get("cards"));
    }

    @Test
    public void theBoxTaskIsRefreshedOnceADay() {
        AppDriver app = TaskTabJobsTest.openTaskTab("13900071503");
        String before = app.<android.widget.TextView>view(R.id.tv_meirimanghe).getText().toString();

        // The first refresh swaps the task, so the label must change.
        app.tapId(R.id.iv_refresh);
        assertEquals("任务已刷新", ShadowToast.getTextOfLatestToast());
        String after = app.<android.widget.TextView>view(R.id.tv_meirimanghe).getText().toString();
        assertFalse(before.equals(after));

        app.tapId(R.id.iv_refresh);
        assertEquals("每日只能刷新一次任务哦", ShadowToast.getTextOfLatestToast());
        assertEquals(after, app.<android.widget.TextView>view(R.id.tv_meirimanghe).getText().toString());
    }
}
