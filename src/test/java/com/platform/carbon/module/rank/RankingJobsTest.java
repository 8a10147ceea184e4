/*
 * Checks the ranking screens and joining a company. Each test first sets a user's carbon or energy
 * directly in the backend store, then signs in and walks the UI. openRanking is the shared route
 * from the main screen's task tab, through the ranking preview, to RankingActivity. Assertions
 * match the driver's joined screen text, where adjacent texts are separated by ' | '.
 */
package com.platform.carbon.module.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.main.MainActivity;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rankings (person and company, carbon and energy, day and all), opened from the task
 * tab's ranking preview, and joining a company by its code.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingJobsTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    private static AppDriver openRanking(String phone) {
        TestSupport.signIn(phone);
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("任务");
        // The blurred preview on the task tab is what opens the full ranking.
        app.tapId(R.id.blurview);
        assertEquals(RankingActivity.class, app.current().getClass());
        return app;
    }

    @Test
    public void personAndCompanyRankingsByDayAndInAll() {
        // The store user is looked up and given values before signing in, so the first ranking
        // load already shows them.
        Store.User u = TestSupport.backend().store.userByPhone("13900071701", true);
        u.carbon = 765432;
        u.energy = 357;
        AppDriver app = openRanking("13900071701");
        String screen = app.text();
        assertTrue(screen, screen.contains("今日能量(g) | 7 | 6 | 5 | 4 | 3 | 2"));
        assertTrue(screen, screen.contains("用户1701 | 765432 g"));

        // 总榜 switches from today's list to the cumulative one. The energy tab then ranks by the
        // energy field set above.
        app.tap("总榜");
        assertTrue(app.text(), app.text().contains("累计能量(g) | 7 | 6 | 5 | 4 | 3 | 2"));
        // the energy ranking
        app.tap("热量榜");
        assertTrue(app.text(), app.text().contains("累计能量(g) | 3 | 5 | 7"));
        assertTrue(app.text(), app.text().contains("用户1701 | 357 g"));

        app.tap("个人 / 企业");
        screen = app.text();
        assertTrue(screen, screen.contains("海湾绿能科技有限公司"));
        assertTrue(screen, screen.contains("青岛低碳出行服务中心"));
    }

    @Test
    public void joiningACompanyByItsCode() {
        Store.User u = TestSupport.backend().store.userByPhone("13900071702", true);
        u.carbon = 654321;
        AppDriver app = openRanking("13900071702");
        app.tap("个人 / 企业");

        // Tapping a company opens the invite-code dialog, whose hint line reports the server's
        // refusals in place.
        app.tap("青岛低碳出行服务中心");
        app.type(R.id.et_pass, "TRIP1002");
        app.tapId(R.id.tv_confirm);
        // the server wants the real name first; the dialog says so
        assertEquals("加入企业团队需先完成实名认证", app.<android.widget.TextView>view(R.id.tv_hint).getText().toString());

        // Setting the real-name flag directly on the store user removes the first refusal. A wrong
        // code then gets its own hint, and the right code joins team '1002'.
        u.realName = true;
        app.type(R.id.et_pass, "WRONG");
        app.tapId(R.id.tv_confirm);
        assertEquals("邀请码错误，请重新输入", app.<android.widget.TextView>view(R.id.tv_hint).getText().toString());
        app.type(R.id.et_pass, "TRIP1002");
        app.tapId(R.id.tv_confirm);
        assertEquals("加入成功！欢迎加入青岛低碳出行服务中心", ShadowToast.getTextOfLatestToast());
        assertEquals("1002", u.attrs.get("companyTeamId"));

        // the member opens the company's own ranking, which lists its members
        app.tap("青岛低碳出行服务中心");
        assertEquals(RankActivity.class, app.current().getClass());
        assertTrue(app.text(), app.text().contains("用户1702 | 654321 g"));
    }
}
