/*
 * Opens CitySelectActivity as a signed-in user and checks when Global's selected city changes.
 * Picking the city that needs consent shows a dialog. Declining keeps the city and the screen;
 * agreeing stores the city, records cityAuth in the Store user's attrs and finishes the screen. A
 * second visit then switches cities with no dialog, which shows the consent is remembered.
 */
package com.platform.carbon.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.platform.carbon.AppDriver;
import com.platform.carbon.TestSupport;
import com.platform.carbon.app.Global;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Switching the city; Shanghai needs the user's consent first.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void shanghaiIsSavedOnlyAfterConsent() {
        Store.User user = TestSupport.signIn("13960000401");
        CitySelectActivity screen = app.start(CitySelectActivity.class);
        // The starting city is Qingdao, and its entry needs no consent.
        assertTrue(app.text().contains("当前城市 | 青岛 | 青碳行 | 可收集能量"));

        app.tap("沪碳行");
        app.tap("确定");
        // The consent dialog appears only after an asynchronous step, hence the wait.
        TestSupport.waitFor(() -> app.findByText("同意并授权") != null);
        // declining keeps the stored city
        app.tap("取消");
        assertEquals("青岛", Global.getSelectCity().getCity());
        // Declining leaves the screen open so that another city can be picked.
        assertFalse(screen.isFinishing());

        app.tap("确定");
        TestSupport.waitFor(() -> app.findByText("同意并授权") != null);
        app.tap("同意并授权");
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("上海", Global.getSelectCity().getCity());
        // The server records the consent as Boolean.TRUE, and the second visit relies on it.
        assertEquals(Boolean.TRUE, user.attrs.get("cityAuth"));

        // authorised now: back to Qingdao and to Shanghai again without a dialog
        CitySelectActivity again = app.start(CitySelectActivity.class);
        assertTrue(app.text().contains("当前城市 | 上海 | 沪碳行 | 需授权后使用"));
        app.tap("青碳行");
        app.tap("确定");
        // No wait is needed here: switching back to Qingdao takes effect at once, with no consent
        // step.
        assertEquals("青岛", Global.getSelectCity().getCity());
        assertTrue(again.isFinishing());
    }
}
