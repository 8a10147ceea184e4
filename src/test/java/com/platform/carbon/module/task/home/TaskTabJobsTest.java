package com.platform.carbon.module.task.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.module.action.ShopFragment;
import com.platform.carbon.module.common.WebActivity;
import com.platform.carbon.module.community.home.MedalDetailActivity;
import com.platform.carbon.module.main.MainActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The task tab and the screens it leads to (medals, mascot outfits, mystery box, team challenge),
 * each from MainActivity's "任务" tab of a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTabJobsTest {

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

    /** Signs the user in, starts the app and opens the task tab. */
    static AppDriver openTaskTab(String phone) {
        TestSupport.signIn(phone);
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("任务");
        return app;
    }

    static void stepsToday(Store.User u, int steps) {
        Map<String, Integer> map = u.attr("steps", ConcurrentHashMap::new);
        map.put(TestSupport.backend().store.today(), steps);
    }

    /** Today's mystery box of a new user gets the one catalogue task with this id. */
    static JsonArray onlyBoxTask(String taskId) {
        JsonObject box = TestSupport.backend().store.catalogueObject("mysteryBox");
        JsonArray all = box.getAsJsonArray("tasks");
        JsonArray one = new JsonArray();
        for (int i = 0; i < all.size(); i++) {
            if (taskId.equals(all.get(i).getAsJsonObject().get("taskId").getAsString())) {
                one.add(all.get(i));
            }
        }
        box.add("tasks", one);
        return all;
    }

    @Test
    public void taskTabShowsDailyTasksChannelsRankingAndMedal() {
        Store.User u = TestSupport.backend().store.userByPhone("13900071401", true);
        u.carbon = 987654;
        stepsToday(u, 3200);
        AppDriver app = openTaskTab("13900071401");

        String screen = app.text();
        // 同步行走 is done (3200 of 3000 steps), three daily tasks are left
        assertTrue(screen, screen.contains("同步行走 | 已完成"));
        assertTrue(screen, screen.contains("差3项获得20Kcal"));
        assertTrue(screen, screen.contains("青岛地铁 | 授权青岛地铁APP 每次乘车减碳60g | 去授权"));
        assertTrue(screen, screen.contains("加入队伍，和伙伴一起挑战"));
        // the ranking preview puts the user with the most carbon first
        assertTrue(screen, screen.contains("减碳排行榜 | 用户1401 | 987654 g"));
        assertTrue(screen, screen.contains("用户1401 | 佩戴勋章"));
        // the mascot says one of its sayings
        String saying = app.<android.widget.TextView>view(R.id.tv_saying2).getText().toString();
        assertTrue(saying, TestSupport.backend().store.catalogueArray("bearSayings").toString().contains("\"" + saying + "\""));

        // the activity entry of the mascot space
        app.tapId(R.id.ic_enter);
        assertEquals(WebActivity.class, app.current().getClass());
        assertEquals("https://cdn.example/activity/a201.html", app.current().getIntent().getStringExtra("url"));
        app.back();
        app.tap("签到");
        assertEquals(WebActivity.class, app.current().getClass());
        assertEquals("https://cdn.carbon.example/file/h5/qtxSignInCenter", app.current().getIntent().getStringExtra("url"));
    }

    @Test
    public void travelChannelsAreAuthorised() {
        AppDriver app = openTaskTab("13900071406");
        // a channel authorised in its WeChat mini program
        app.tap("哈啰骑行");
        assertTrue(app.text(), app.text().contains("即将打开小程序 | 取消 | 确定"));
        app.tap("取消");

        app.tap("T3出行");
        app.tap("立即绑定");
        assertTrue(app.text(), app.text().contains("绑定成功 | T3出行账号已绑定，乘坐T3出行即可获得碳能量"));
        app.tap("我知道了");
        TestSupport.waitFor(() -> app.text().contains("T3出行 | 授权T3出行 每次新能源打车减碳36g | 已授权"));
        Map<?, ?> channels = (Map<?, ?>) TestSupport.backend().store.userByPhone("13900071406", false).attrs.get("authChannels");
        assertTrue(String.valueOf(channels), channels.containsKey("t3Taxi"));
    }

    @Test
    public void medalListDetailAndWearing() {
        TestSupport.backend().store.userByPhone("13900071402", true).carbon = 1200;
        AppDriver app = openTaskTab("13900071402");

        app.tap("佩戴勋章");
        assertEquals(MedalActivity.class, app.current().getClass());
        assertTrue(app.text(), app.text().contains("新 | 减碳先锋 | 累计减碳1000g"));

        app.tap("减碳先锋");
        assertEquals(MedalDetailActivity.class, app.current().getClass());
        assertTrue(app.text(), app.text().contains("减碳先锋 | 累计减碳1000g | 第1名勋章获得者"));
        app.tapId(R.id.bt_state);
        assertEquals("佩戴成功", ShadowToast.getTextOfLatestToast());
        assertEquals("M0004", TestSupport.backend().store.userByPhone("13900071402", false).attrs.get("wornMedal"));

        app.back();
        TestSupport.waitFor(() -> app.text().contains("佩戴中 | 减碳先锋"));
        app.back();
        // the task tab's header shows the medal worn
        TestSupport.waitFor(() -> app.text().contains("用户1402 | 减碳先锋"));
    }

    @Test
    public void mascotOutfitIsSaved() {
        AppDriver app = openTaskTab("13900071403");

        app.tapId(R.id.ll_cloth);
        assertEquals(ZhenbaoClothActivity.class, app.current().getClass());
        app.tap("骑行装");
        app.tap("保存装扮");

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", TestSupport.backend().store.userByPhone("13900071403", false).attrs.get("bearOutfit"));
        assertEquals("2", MyApplication.getSpString("CLOTH_ID"));
        assertEquals("https://cdn.example/bear/cloth_2.png", MyApplication.getSpString("CLOTH_IMG"));
    }

    /** Taps "已领取" on each prize dialog of a draw: one on weekdays, two at weekends. */
    static void claimBoxPrizes(AppDriver app) {
        for (int i = 0; i < 2 && app.text().contains("恭喜获得盲盒奖励"); i++) {
            app.tap("已领取");
        }
    }

    @Test
    public void mysteryBoxTaskDoneThenOpened() {
        boxTasks = onlyBoxTask("VIEW_MALL");
        AppDriver app = openTaskTab("13900071404");
        assertTrue(app.text(), app.text().contains("每日盲盒 | 逛一逛积分商城"));

        app.tapId(R.id.iv_manghe);
        assertTrue(app.text(), app.text().contains("今日盲盒任务 | 逛一逛积分商城 | 换一个 | 去完成"));
        app.tap("去完成");
        // the task leads to the mall tab, whose page reports the visit
        MainActivity main = (MainActivity) app.current();
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ShopFragment && f.isVisible()));

        app.tap("任务");
        app.tapId(R.id.iv_manghe);
        // the prize the server drew is shown, and paid: an energy bubble, points or a card
        assertTrue(app.text(), app.text().contains("恭喜获得盲盒奖励"));
        Store.User u = TestSupport.backend().store.userByPhone("13900071404", false);
        Map<?, ?> cards = (Map<?, ?>) u.attrs.get("cards");
        boolean paid = u.points > 0 || String.valueOf(u.attrs.get("energyBubbles")).contains("盲盒奖励")
                || cards != null && cards.values().stream().anyMatch(n -> ((Integer) n) > 0);
        assertTrue(paid);
        // a weekend draw adds a second prize, each in its own dialog
        claimBoxPrizes(app);
        assertTrue(app.text(), !app.text().contains("恭喜获得盲盒奖励"));
    }

    @Test
    public void teamChallengeSearchAndJoin() {
        AppDriver app = openTaskTab("13900071405");

        app.tap("更多队伍");
        assertEquals(FreeTeamActivity.class, app.current().getClass());
        assertTrue(app.text(), app.text().contains("低碳先锋队 | 2024-03-04 建立"));
        app.tap("搜索队伍");
        assertEquals(FreeTeamSearchActivity.class, app.current().getClass());
        app.type(R.id.et_search, "队");
        // the keyboard's search key
        app.<android.widget.EditText>view(R.id.et_search).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        app.settle();
        assertTrue(app.text(), !app.text().contains("绿色通勤团"));
        // each team's own result last week: the vanguard earned rewards, the cycling team none
        assertEquals("上周目标已完成", lastWeekOf(app, "低碳先锋队"));
        assertEquals("上周目标未完成", lastWeekOf(app, "骑行小分队"));
        // in its half-width grid cell each row shows its name and last-week status
        for (String team : new String[]{"低碳先锋队", "骑行小分队"}) {
            assertTrue(team, rowOf(app, team).findViewById(R.id.tv_name).getWidth() > 0);
            assertTrue(team, rowOf(app, team).findViewById(R.id.tv_bottom_title1).getWidth() > 0);
        }
        // the met team's reward reads in kcal, above zero
        String reward = ((android.widget.TextView) rowOf(app, "低碳先锋队").findViewById(R.id.tv_bottom_content2)).getText().toString();
        assertTrue(reward, reward.matches("[1-9]\\d*kcal"));

        app.tap("骑行小分队");
        assertTrue(app.text(), app.text().contains("本周目标：4次/人"));
        app.tapId(R.id.bt_join);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2004", TestSupport.backend().store.userByPhone("13900071405", false).attrs.get("freeTeamId"));

        app.back();
        app.back();
        app.back();
        // the task tab's team card shows the team joined
        assertTrue(app.text(), app.text().contains("骑行小分队"));
    }

    /** The last-week status on the search-list row of the named team. */
    private static String lastWeekOf(AppDriver app, String team) {
        return ((android.widget.TextView) rowOf(app, team).findViewById(R.id.tv_bottom_title1)).getText().toString();
    }

    /** The search-list row of the named team. */
    private static android.view.View rowOf(AppDriver app, String team) {
        android.view.View row = app.findByText(team);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        return row;
    }
}
