/*
 * Checks the rules the sign-in enforces: refusals on the SMS form, a code count-down that outlives
 * the screen, and a one-key login on a closed account. openSmsLogin starts LoginActivity directly
 * with an enterType extra, which lets the tests skip the home screen's login entry. Each check
 * reads the latest toast, the screen text or Global.isLogin, and the real codes come from the test
 * backend.
 */
package com.platform.carbon.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import androidx.test.core.app.ApplicationProvider;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.app.Global;
import com.platform.carbon.module.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the sign-in rests on: what the SMS login refuses, the code count-down kept across
 * screens, and a closed account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = new AppDriver();
    }

    private void openSmsLogin() {
        // Starts LoginActivity itself with the enterType extra these tests depend on.
        app.start(LoginActivity.class, new Intent(ApplicationProvider.getApplicationContext(), LoginActivity.class)
                .putExtra("enterType", 2));
    }

    @Test
    public void smsLoginRefusesAnUntickedProtocolAndAnEmptyOrWrongCode() {
        openSmsLogin();
        app.type(R.id.et_phone, "13900005401");
        app.tap("获取验证码");
        String code = TestSupport.backend().login.smsCode("13900005401");

        // With the box unticked and no code entered, the protocol message appears synchronously,
        // so the protocol check runs first.
        app.tap("登录");
        assertEquals("请先阅读并勾选协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) app.view(R.id.cb_protocol)).setChecked(true);
        app.tap("登录");
        // The empty-code message appears only after ticking, and it is polled because the toast
        // may come later.
        TestSupport.waitFor(() -> "请输入验证码".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code that is sure to differ from the real one: if the backend sent 000000,
        // 111111 is used.
        String wrong = code.equals("000000") ? "111111" : "000000";
        app.type(R.id.et_code, wrong);
        app.tap("登录");
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Both refusals leave the user signed out on the same screen.
        assertFalse(Global.isLogin());
        assertTrue(app.current() instanceof LoginActivity);

        // The code the server sent still holds after the refusals.
        app.type(R.id.et_code, code);
        app.tap("登录");
        TestSupport.waitFor(Global::isLogin);
        assertEquals("13900005401", Global.getUserInfoBean().getPhone());
    }

    @Test
    public void theCodeCountDownGoesOnAfterLeavingTheScreen() {
        openSmsLogin();
        app.type(R.id.et_phone, "13900005402");
        app.tap("获取验证码");
        String code = TestSupport.backend().login.smsCode("13900005402");
        // The screen is left and reopened; the count-down is expected to keep running across this.
        app.back();

        openSmsLogin();
        // The regex accepts any number of remaining seconds, since time passes between the two
        // screens.
        assertTrue(app.text(), app.text().matches(".*\\d+s后重发.*"));
        app.type(R.id.et_phone, "13900005402");
        // The button is matched by part of its text while counting down.
        app.tap("s后重发");
        // No second code was sent while counting down.
        assertEquals(code, TestSupport.backend().login.smsCode("13900005402"));
    }

    @Test
    public void oneKeyLoginOfAClosedAccountOffersTheServicePhone() {
        // The account is marked destroyed on the backend before any login is attempted.
        TestSupport.backend().store.userByPhone("13900005403", true).destroyed = true;
        Application context = ApplicationProvider.getApplicationContext();
        // The same device setup as LoginJobsTest.sim, but the line number has no country prefix.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number("13900005403");
        app.start(MainActivity.class);
        app.tap("登录查看我的能量");
        // The one-key path shows the closed-account notice and leaves the user signed out.
        TestSupport.waitFor(() -> app.text().contains("该账号已注销"));
        assertFalse(Global.isLogin());

        app.tap("联系客服");
        // The last external intent is the dial request, and its data must be a tel: URI of
        // Global's service number.
        Intent dial = app.externalIntents().get(app.externalIntents().size() - 1);
        assertEquals("tel:" + Global.getServicePhone(), dial.getDataString());
    }
}
