package com.platform.carbon.module.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.main.MainActivity;

import java.time.LocalDate;

import backend.SignRoutes;
import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-in calendar, reached from the task tab's "每日签到" task.
 */
@RunWith(RobolectricTestRunner.class)
public class SignCalendarJobTest {

    private Store store;

    @Before
    public void setUp() {
        store = TestSupport.setUp().store;
    }

    @Test
    public void signsInTodayAndWearsTheSevenDayMedal() {
        Store.User user = TestSupport.signIn("13926000001");
        // six days signed in earlier weeks: today's sign-in is the seventh, which earns the medal
        for (int i = 1; i <= 6; i++) {
            SignRoutes.signDates(user).add(LocalDate.parse(store.today()).minusDays(20 + i).toString());
        }
        AppDriver app = openCalendar();
        assertTrue(app.text().contains("已连续签到0天"));

        app.tap("立即签到");

        // the success dialog shows today's energy from the catalogue (5 g on weekdays, 10 g at weekends)
        String prize = app.<TextView>view(R.id.tv_energy).getText().toString();
        int weekday = LocalDate.parse(store.today()).getDayOfWeek().getValue();
        assertEquals(weekday >= 6 ? "10g" : "5g", prize);
        assertTrue(app.text().contains("已连续签到1天"));
        assertTrue(SignRoutes.signDates(user).contains(store.today()));

        closeDialog(app);
        assertTrue(app.text(), app.text().contains("恭喜获得新勋章"));
        assertTrue(app.text().contains("累计签到7天"));
        assertTrue(app.text().contains("立即佩戴"));
        // the label lies over the button image, which takes the tap
        app.tapId(R.id.iv_update);
        assertEquals("82a647c6786243779224d6715a87064eQD", user.attrs.get("wornMedal"));
    }

    @Test
    public void showsTheWeeksPrizesAndTheRules() {
        TestSupport.signIn("13926000002");
        AppDriver app = openCalendar();

        app.tap("本周签到奖励");
        String prizes = app.text();
        assertTrue(prizes, prizes.contains("补签卡") && prizes.contains("公交乘车券") && prizes.contains("满签能量"));
        app.tapId(R.id.iv_close);

        app.tap("规则");
        assertTrue(app.text().contains("签到规则"));
        assertTrue(app.text().contains("错过的日期可使用补签卡补签，每次消耗一张"));
        app.tap("我知道了");

        app.tap("(?)");
        assertTrue(app.text().contains("补签卡说明"));
    }

    /** Main screen → task tab → "每日签到" → 去完成. */
    static AppDriver openCalendar() {
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("任务");
        if (app.findByText("跳过") != null) {
            app.tap("跳过");
        }
        app.click(inRow(app.findByText("每日签到"), "去完成"));
        assertEquals(SignActivity.class, app.current().getClass());
        return app;
    }

    /** The view with this text in the nearest enclosing row of the given view. */
    static View inRow(View v, String text) {
        while (v.getParent() instanceof ViewGroup) {
            v = (View) v.getParent();
            View hit = find(v, text);
            if (hit != null) {
                return hit;
            }
        }
        throw new AssertionError("no '" + text + "' near the row");
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Closes the success dialog with whichever close button its layout shows. */
    private static void closeDialog(AppDriver app) {
        View close = app.view(R.id.iv_close1);
        app.click(close.isShown() ? close : app.view(R.id.iv_close));
    }
}
