/*
 * Drives the town screen through AppDriver and checks two things: what the screen shows, and the
 * town object kept under the signed-in user's attrs on the test backend. Each test signs a user in
 * and starts TownActivity. It then taps through the first-visit intro and waits for the
 * built-office row before it touches any building. Changes are read back by reflection, through
 * town(), buildings() and field(), because the town and its buildings are reached only as plain
 * objects with named fields.
 */
package com.platform.carbon.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.dialog.BuildDetailDialogN;

import java.lang.reflect.Field;
import java.util.Map;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The low-carbon town — first-visit intro and creating the town, new buildings, detail,
 * upgrade and skins; and the rule that an upgrade needs enough energy.
 */
@RunWith(RobolectricTestRunner.class)
public class TownTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own driver and
     * no screens carry over from another test.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        // Runs before every test body, so signIn and app.start below work against the freshly
        // prepared test support.
        TestSupport.setUp();
    }

    @Test
    public void aFirstVisitCreatesTheTownThenBuildsUpgradesAndSkins() throws Exception {
        Store.User user = TestSupport.signIn("13960000201");
        // 150 pays for one upgrade at the cost of 100 that the detail dialog shows, which leaves
        // the 50 checked after the upgrade.
        user.energy = 150;
        app.start(TownActivity.class);

        // first visit: two intro dialogs, then the mayor's office is built
        TestSupport.waitFor(() -> app.findByText("Hi,是用户0201啊!") != null);
        // The greeting, the welcome text and the confirm button are tapped in this order, one for
        // each step of the intro.
        app.tap("Hi,是用户0201啊!");
        app.tap("欢迎来到臻心镇");
        app.tap("我知道了");
        // waitFor polls until the built-office row appears, so the later assertions do not run
        // before the town exists.
        TestSupport.waitFor(() -> app.text().contains("已建造 | 镇长办公室"));
        assertTrue(app.text().contains("可建造 | 低碳银行"));
        assertTrue(app.text().contains("未解锁 | 地铁站"));
        // The town's name field is checked on the backend object, not on screen.
        assertEquals("用户0201的小镇", field(town(user), "name"));

        // a new building from the list
        app.tap("低碳银行");
        TestSupport.waitFor(() -> app.text().contains("已建造 | 低碳银行"));
        // Buildings are keyed by identifiers such as Bank and ChiefOffice, not by the labels shown
        // on screen.
        assertTrue(buildings(user).containsKey("Bank"));

        // the office's detail: upgrade with energy
        app.tapId(R.id.iv_buid5);
        // iv_buid5 opens the office's detail; the dialog is ready once its upgrade button can be
        // found.
        TestSupport.waitFor(() -> app.findByText("立即升级") != null);
        // With 150 energy the progress reads 100/100, so the shown count stops at the cost.
        assertTrue(app.text().contains("升级需消耗100g能量 | 100/100"));
        // The dialog is captured before the tap so that its closing can be polled afterwards.
        Dialog detail = ShadowDialog.getLatestDialog();
        app.tap("立即升级");
        TestSupport.waitFor(() -> !detail.isShowing());
        // One upgrade takes level 1 to 2 and energy from 150 to 150 - 100 = 50.
        assertEquals(2, field(buildings(user).get("ChiefOffice"), "level"));
        assertEquals(50, user.energy, 0.001);

        // a skin for the office
        app.tapId(R.id.iv_buid5);
        // Waiting for both the LV2 label and the skin choice makes sure the tap hits the reopened
        // dialog, not a stale one.
        TestSupport.waitFor(() -> app.text().contains("LV2") && app.findByText("春日") != null);
        app.tap("春日");
        // The skin changes asynchronously, so the building's skin field is polled rather than
        // asserted once.
        TestSupport.waitFor(() -> "spring".equals(field(buildings(user).get("ChiefOffice"), "skin")));
        // The town's own skin must match the office's new skin.
        assertEquals("spring", field(town(user), "skin"));
    }

    @Test
    public void anUpgradeWithoutEnoughEnergyIsRefused() throws Exception {
        // Energy is left as the backend gives it, and the detail below reads 0/100.
        Store.User user = TestSupport.signIn("13960000202");
        app.start(TownActivity.class);
        TestSupport.waitFor(() -> app.findByText("Hi,是用户0202啊!") != null);
        app.tap("Hi,是用户0202啊!");
        app.tap("欢迎来到臻心镇");
        app.tap("我知道了");
        TestSupport.waitFor(() -> app.text().contains("已建造 | 镇长办公室"));

        // no energy: the detail offers no upgrade, and its button only closes it
        app.tapId(R.id.iv_buid5);
        // Without enough energy the dialog shows its build-town button in place of the upgrade
        // button.
        TestSupport.waitFor(() -> app.findByText("建设小镇") != null);
        assertTrue(app.text().contains("升级需消耗100g能量 | 0/100"));
        assertTrue(app.findByText("立即升级") == null);
        app.tap("建设小镇");
        // Tapping that button leaves the office at level 1.
        assertEquals(1, field(buildings(user).get("ChiefOffice"), "level"));

        // energy spent after the detail offered the upgrade: the server refuses, the dialog stays
        user.energy = 120;
        // 120 is enough for the dialog to offer the upgrade; lowering it to 40 before the tap
        // checks the server's own refusal, not only the dialog's.
        app.tapId(R.id.iv_buid5);
        TestSupport.waitFor(() -> app.findByText("立即升级") != null);
        Dialog detail = ShadowDialog.getLatestDialog();
        // Confirms the captured dialog is the building detail, so the isShowing check below is
        // about the right window.
        assertTrue(detail instanceof BuildDetailDialogN);
        user.energy = 40;
        app.tap("立即升级");
        // Nothing on screen changes on refusal, so a fixed settle replaces polling.
        app.settle(500);
        assertTrue(detail.isShowing());
        assertEquals(1, field(buildings(user).get("ChiefOffice"), "level"));
        // The refused upgrade spends no energy.
        assertEquals(40, user.energy, 0.001);
    }

    /**
     * Fails at once with an assertion when the backend holds no town for the user.
     */
    private static Object town(Store.User user) {
        Object town = user.attrs.get("town");
        assertNotNull(town);
        return town;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> buildings(Store.User user) {
        // The map comes back from reflection as Object, hence the unchecked cast.
        return (Map<String, Object>) field(town(user), "buildings");
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses; any reflective
     * failure becomes an AssertionError that carries the cause, so the test fails with a clear
     * reason.
     */
    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
