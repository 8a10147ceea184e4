package com.platform.carbon.module.personal.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.personal.vip.OpenVipActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import backend.SignRoutes;
import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Fortune sign rules: one draw a day, no make-up without a card, member-only exchange items behind the
 * membership check. Native graphics for the draw animation (see FortuneSignJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FortuneSignRulesTest {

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
    public void aSecondDrawOnOneDayIsRefused() {
        Store.User user = TestSupport.signIn("13927000011");
        AppDriver app = FortuneSignJobTest.openFortune();
        app.tapId(R.id.iv_get_sign);
        TestSupport.waitFor(() -> SignRoutes.fortuneRecords(user).containsKey(store.today()));
        app.settle();
        app.tapId(R.id.rl_parent);
        int fragments = SignRoutes.fortune(user).usable;

        // today's button now shows the fortune drawn, it does not draw again
        app.tapId(R.id.iv_get_sign);
        app.settle(1500);
        assertTrue(app.text().contains("今日获得"));
        assertEquals(1, SignRoutes.fortuneRecords(user).size());
        assertEquals(fragments, SignRoutes.fortune(user).usable);
    }

    @Test
    public void aMakeUpWithNoCardLeftIsRefused() {
        Store.User user = TestSupport.signIn("13927000012");
        AppDriver app = FortuneSignJobTest.openFortune();
        String yesterday = LocalDate.parse(store.today()).minusDays(1).format(DateTimeFormatter.ofPattern("MM-dd"));

        // without cards the week strip offers no make-up: a missed day just shows its empty card
        assertFalse(app.text().contains("可补签"));
        app.tap(yesterday);
        assertFalse(app.text().contains("是否消耗一张补签卡进行补签?"));

        // the card page lists the missed days all the same; the server refuses the make-up
        app.tapId(R.id.rl_buqian);
        assertEquals("0", app.<android.widget.TextView>view(R.id.tv_num).getText().toString());
        app.tap("星期");
        app.tap("确定");
        assertEquals("补签卡不足", FortuneSignJobTest.toast());
        assertTrue(SignRoutes.fortuneRecords(user).isEmpty());
    }

    @Test
    public void aMemberOnlyExchangeByANonMemberGoesToTheVipPage() {
        Store.User user = TestSupport.signIn("13927000013");
        SignRoutes.fortune(user).usable = 20;
        AppDriver app = FortuneSignJobTest.openFortune();

        app.tap("消耗20个 兑换");
        assertTrue(app.text().contains("该权益仅限省钱会员兑换"));
        app.tap("成为会员");

        assertEquals(OpenVipActivity.class, app.current().getClass());
        assertEquals(20, SignRoutes.fortune(user).usable);
    }

    @Test
    public void aMemberExchangesTheMemberOnlyItem() {
        Store.User user = TestSupport.signIn("13927000014");
        user.attrs.put("memberExpire", store.now() + 10 * 24 * 60 * 60 * 1000L);
        SignRoutes.fortune(user).usable = 20;
        AppDriver app = FortuneSignJobTest.openFortune();

        app.tap("消耗20个 兑换");
        assertTrue(app.text().contains("是否消耗20碎片兑换?"));
        app.tap("确定");

        assertTrue(app.text().contains("兑换成功"));
        assertEquals(0, SignRoutes.fortune(user).usable);
        assertEquals(1, (int) FortuneSignJobTest.cards(user).get("COUPON"));
    }
}
