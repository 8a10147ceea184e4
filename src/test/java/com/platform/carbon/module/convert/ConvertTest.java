/*
 * Signs in, sets the Store user's carbon and energy balances directly, and fills in the convert
 * form through the AppDriver. Each answer is read from the latest toast and checked against the
 * balances the Store then holds.
 */
package com.platform.carbon.module.convert;

import static org.junit.Assert.assertEquals;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Converting carbon or energy into money on the convert form.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void convertingCarbonTakesItFromTheBalance() {
        Store.User user = TestSupport.signIn("13960000301");
        user.carbon = 3000;
        user.energy = 500;
        app.start(ConvertActivity.class);

        app.tap("碳减排量");
        app.type(R.id.et_amount, "2000");
        app.type(R.id.et_money, "2");
        app.type(R.id.et_wallet, "0021000012345678");
        app.type(R.id.et_wallet_name, "张三");
        app.type(R.id.et_phone, "13960000301");
        app.tap("立即兑换");
        // The server answers asynchronously, so the test waits until any toast exists.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("兑换成功，2.00元将转入您的钱包", ShadowToast.getTextOfLatestToast());
        // Worked example: a carbon balance of 3000 less the 2000 converted leaves 1000.
        assertEquals(1000, user.carbon, 0.001);

        // energy beyond the balance is refused with the server's reason
        app.tap("健康能量");
        // The money field is emptied before the energy attempt is sent.
        app.type(R.id.et_money, "");
        app.tap("立即兑换");
        TestSupport.waitFor(() -> "能量不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves energy at 500. The 0.001 delta lets the balances compare as floating
        // values.
        assertEquals(500, user.energy, 0.001);
    }
}
