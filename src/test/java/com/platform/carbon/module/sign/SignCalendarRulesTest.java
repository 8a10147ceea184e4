package com.platform.carbon.module.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.SignRoutes;
import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in calendar rules: one sign-in a day; a make-up spends a card on a missed day of this week, and none is
 * made without a card.
 */
@RunWith(RobolectricTestRunner.class)
public class SignCalendarRulesTest {

    private Store store;

    @Before
    public void setUp() {
        store = TestSupport.setUp().store;
        // make-ups need a missed day earlier this week: on a Monday the server's day moves on to Tuesday
        if (LocalDate.parse(store.today()).getDayOfWeek() == DayOfWeek.MONDAY) {
            store.clockOffsetMillis = 24 * 60 * 60 * 1000L;
        }
    }

    @Test
    public void aSecondSignInOnOneDayIsRefused() {
        Store.User user = TestSupport.signIn("13926000011");
        AppDriver app = SignCalendarJobTest.openCalendar();
        app.tap("立即签到");
        assertTrue(app.text().contains("签到成功"));
        app.tapId(R.id.iv_close1);

        app.tap("立即签到");
        assertEquals("今天已经签到过了，明天再来吧", ShadowToast.getTextOfLatestToast());
        assertFalse(app.text().contains("签到成功"));
        assertEquals(1, SignRoutes.signDates(user).size());
    }

    @Test
    public void aMakeUpSpendsACardOnAMissedDay() {
        Store.User user = TestSupport.signIn("13926000012");
        cards(user).put("SIGN", 1);
        AppDriver app = SignCalendarJobTest.openCalendar();
        assertTrue(app.text().contains("补签卡:1张"));

        app.click(SignCalendarJobTest.inRow(app.findByText("周一"), "补签"));
        assertTrue(app.text().contains("是否消耗一张补签卡补签当天?"));
        app.tap("确定补签");

        assertTrue(app.text().contains("签到成功"));
        assertTrue(SignRoutes.signDates(user).contains(monday()));
        assertEquals(0, (int) cards(user).get("SIGN"));
        assertTrue(app.text().contains("补签卡:0张"));
        // the day made up shows as signed; with no card left the other missed days only show as missed
        assertTrue(SignCalendarJobTest.inRow(app.findByText("周一"), "已签到").isShown());
        assertFalse(app.texts().contains("补签"));
    }

    @Test
    public void aMakeUpWithNoCardLeftIsRefused() {
        Store.User user = TestSupport.signIn("13926000013");
        cards(user).put("SIGN", 1);
        AppDriver app = SignCalendarJobTest.openCalendar();
        // the card is spent elsewhere (the fortune sign-in uses the same cards) while this page shows it
        cards(user).put("SIGN", 0);

        app.click(SignCalendarJobTest.inRow(app.findByText("周一"), "补签"));
        app.tap("确定补签");

        assertEquals("补签卡不足", ShadowToast.getTextOfLatestToast());
        assertFalse(app.text().contains("签到成功"));
        assertFalse(SignRoutes.signDates(user).contains(monday()));
    }

    private String monday() {
        return LocalDate.parse(store.today()).with(DayOfWeek.MONDAY).toString();
    }

    /** The user's cards on the server (UserRoutes keeps them under "cards"; "SIGN" are make-up cards). */
    private static Map<String, Integer> cards(Store.User user) {
        return user.attr("cards", ConcurrentHashMap::new);
    }
}
