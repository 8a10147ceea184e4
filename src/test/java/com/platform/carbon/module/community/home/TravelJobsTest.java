package com.platform.carbon.module.community.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.platform.carbon.AppDriver;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.common.WebActivity;
import com.platform.carbon.module.community.task.MyTaskActivity;
import com.platform.carbon.module.main.MainActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The walking/travel home (MainActivity's "出行" tab), my tasks and hot activities, from the tab
 * of a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelJobsTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    private static AppDriver openTravelTab(String phone) {
        TestSupport.signIn(phone);
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("出行");
        return app;
    }

    @Test
    public void stepsAfterAuthorisationRankingAndTaskRules() {
        Store.User u = TestSupport.backend().store.userByPhone("13900071601", true);
        u.carbon = 876543;
        AppDriver app = openTravelTab("13900071601");
        // no steps synchronised yet: the step row asks for the authorisation (its own answer)
        TestSupport.waitFor(() -> app.text().contains("步行 去授权"));
        assertTrue(app.text(), app.text().contains("减碳排行 | 查看榜单 | 用户1601 | 876543 g"));

        // the walking task's rules, then the task's page
        app.tap("今日步数达到3000步");
        assertTrue(app.text(), app.text().contains("同步行走 | 完成条件 | 今日同步步数达到3000步 | 步数来源"));
        app.tap("去完成");
        assertEquals(WebActivity.class, app.current().getClass());
        assertEquals("https://cdn.example/activity/walk.html", app.current().getIntent().getStringExtra("url"));
        app.back();

        // steps synchronised: the tab shows them when it comes back, and the task is done
        Map<String, Integer> steps = u.attr("steps", ConcurrentHashMap::new);
        steps.put(TestSupport.backend().store.today(), 4200);
        app.tap("我的任务");
        app.back();
        // the steps and the task list come back in two answers
        TestSupport.waitFor(() -> app.text().contains("步行 4200 步") && app.text().contains("今日步数达到3000步 | 已完成"));
        assertTrue(app.text(), app.text().contains("同步行走 | 今日步数达到3000步 | 已完成"));
    }

    @Test
    public void myTasksListTheTasksTakenPart() throws IOException {
        Store.User u = TestSupport.backend().store.userByPhone("13900071602", true);
        u.carbon = 40;
        u.energy = 300;
        AppDriver app = openTravelTab("13900071602");
        // the tasks' own pages take part in them
        participate(u, "GY001");
        participate(u, "GY003");

        app.tap("我的任务");
        assertEquals(MyTaskActivity.class, app.current().getClass());
        String screen = app.text();
        assertTrue(screen, screen.contains("绿色出行公益行 | 累计减碳100g，为城市添一片绿"));
        assertTrue(screen, screen.contains("完成进度：40/100"));
        assertTrue(screen, screen.contains("能量守护者"));
        assertTrue(screen, screen.contains("完成进度：200/200"));
        // the finished task pays its reward as a bubble on the home screen
        assertTrue(String.valueOf(u.attrs.get("energyBubbles")).contains("source=能量守护者"));
    }

    @Test
    public void hotActivitiesRunningAndPast() {
        AppDriver app = openTravelTab("13900071603");

        app.tap("更多");
        assertEquals(HighGiftActivity.class, app.current().getClass());
        String screen = app.text();
        assertTrue(screen, screen.contains("进行中 | 历史活动 | 低碳出行月 | 绿色出行赢好礼"));
        assertTrue(screen, screen.contains("火车票优惠 | 低碳出行享火车票券 | 火车票券 | 春季植树节 | 已结束的植树活动"));

        app.tap("低碳出行月");
        assertEquals(WebActivity.class, app.current().getClass());
        assertEquals("https://cdn.example/activity/a101.html", app.current().getIntent().getStringExtra("url"));
    }

    /** Takes part in a public task as the task's web page does. */
    private static void participate(Store.User u, String taskId) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.backend().baseUrl() + "/community/participate").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", u.token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"taskId\":\"" + taskId + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
