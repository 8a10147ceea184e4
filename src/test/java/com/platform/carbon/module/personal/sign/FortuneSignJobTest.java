package com.platform.carbon.module.personal.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.main.MainActivity;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.SignRoutes;
import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * The daily fortune sign-in (每日求签), reached from the mine tab. Native graphics: the draw
 * button's Lottie animation, whose end starts the sign-in, only runs to its end there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FortuneSignJobTest {

    private Store store;

    @Before
    public void setUp() {
        store = TestSupport.setUp().store;
        // make-ups are for missed days of this month: on the 1st the server's day moves on to the 2nd
        if (LocalDate.parse(store.today()).getDayOfMonth() == 1) {
            store.clockOffsetMillis = 24 * 60 * 60 * 1000L;
        }
    }

    @Test
    public void drawsTodaysFortuneSharesItAndSeesItInTheHistory() {
        Store.User user = TestSupport.signIn("13927000001");
        AppDriver app = openFortune();
        assertTrue(app.text().contains("已连续签到0天"));

        // the draw button plays the animation, then signs in
        app.tapId(R.id.iv_get_sign);
        TestSupport.waitFor(() -> SignRoutes.fortuneRecords(user).containsKey(store.today()));
        app.settle();
        Map<String, Object> record = SignRoutes.fortuneRecords(user).get(store.today());
        assertEquals(String.valueOf(record.get("signName")), app.<TextView>view(R.id.tv_ji).getText().toString());
        // the fragments this fortune brings (its catalogue entry says how many)
        int props = (Integer) record.get("propCount");
        assertTrue(app.text().contains("福运碎片*" + props));
        assertTrue(app.text().contains("已连续签到1天"));
        assertEquals(props, SignRoutes.fortune(user).usable);

        // the fortune card is drawn into a picture once its window has focus; sharing it pays points once
        focusTopWindow(app);
        app.tap("分享得积分");
        assertTrue(app.text().contains("分享到"));
        assertTrue(app.text().contains("朋友圈"));
        assertEquals(Boolean.TRUE, record.get("shareFlag"));
        assertEquals(10, user.points);
        app.tap("取消");
        app.tapId(R.id.rl_parent);

        app.tap("获取历史");
        assertEquals(HistoryActivity.class, app.current().getClass());
        assertTrue(app.text().contains(record.get("signName") + ""));
        assertTrue(app.text().contains("+" + props + "碎片"));
    }

    @Test
    public void makesUpAMissedDayWithACard() {
        Store.User user = TestSupport.signIn("13927000002");
        cards(user).put("SIGN", 1);
        AppDriver app = openFortune();
        assertTrue(app.text().contains("补签卡X1"));

        app.tapId(R.id.rl_buqian);
        assertEquals(SignCardActivity.class, app.current().getClass());
        assertTrue(app.text().contains("本月共获得1张补签卡，当月有效"));
        app.tap("星期");
        assertTrue(app.text().contains("是否消耗一张补签卡进行补签?"));
        app.tap("确定");

        assertEquals("补签成功 碎片+1", toast());
        assertEquals("0", app.<TextView>view(R.id.tv_num).getText().toString());
        assertEquals(0, (int) cards(user).get("SIGN"));
        assertEquals(1, SignRoutes.fortuneRecords(user).size());
        assertEquals("补签", SignRoutes.fortuneRecords(user).firstEntry().getValue().get("signName"));
    }

    @Test
    public void exchangesFragmentsForAMakeUpCard() {
        Store.User user = TestSupport.signIn("13927000003");
        SignRoutes.fortune(user).usable = 10;
        AppDriver app = openFortune();
        assertTrue(app.text().contains("本月可兑换:3"));

        app.tap("消耗10个 兑换");
        assertTrue(app.text().contains("是否消耗10碎片兑换?"));
        app.tap("确定");

        assertTrue(app.text().contains("兑换成功"));
        assertEquals(0, SignRoutes.fortune(user).usable);
        assertEquals(1, (int) cards(user).get("SIGN"));
        assertTrue(app.text().contains("本月可兑换:2"));
        app.tap("我知道了");
        app.tap("规则");
        assertTrue(app.text().contains("求签规则"));
    }

    /** Main screen → mine tab → 每日求签. */
    static AppDriver openFortune() {
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("我的");
        if (app.findByText("关闭") != null) {
            app.tap("关闭");
        }
        app.tapId(R.id.ll_sign);
        assertEquals(SignActivity.class, app.current().getClass());
        return app;
    }

    /** The window manager gives the top window (a dialog just shown) input focus, as on a device. */
    static void focusTopWindow(AppDriver app) {
        List<View> roots = app.screen();
        View top = roots.get(roots.size() - 1);
        ((ShadowViewRootImpl) Shadow.extract(top.getViewRootImpl())).callWindowFocusChanged(true);
        app.settle();
    }

    /** The text of the latest toast, plain or drawn in its own view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return textIn(toast.getView());
    }

    private static String textIn(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = textIn(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The user's cards on the server (UserRoutes keeps them under "cards"; "SIGN" are make-up cards). */
    static Map<String, Integer> cards(Store.User user) {
        return user.attr("cards", ConcurrentHashMap::new);
    }
}
