/*
 * Runs both sign-in paths from MainActivity for a signed-out user. sim() sets the emulated SIM
 * state, line number and phone-state permission before the screen starts, and these decide whether
 * the login entry signs in at once or opens LoginActivity for SMS. Each test waits on
 * Global.isLogin, checks Global's user against the backend, and expects the newbie missions screen
 * on top. texts() flattens a dialog's views, because app.text() covers the top activity's window.
 */
package com.platform.carbon.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.CheckBox;

import androidx.test.core.app.ApplicationProvider;

import backend.Store;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.app.Global;
import com.platform.carbon.dialog.LoginSuccessDialog;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.mission.NewMissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One-key login and SMS login, from the home screen of a signed-out user.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Built fresh in setUp, after TestSupport.setUp has run.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = new AppDriver();
    }

    /**
     * The device's SIM card and number, as the one-key login stand-in reads them; the user allowed
     * the app to read the phone state.
     */
    private static void sim(int simState, String number) {
        // Values are set on the shadow of the manager the app obtains from the same application
        // context; sim must be called before app.start so the login screen reads them.
        TelephonyManager tm = (TelephonyManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(simState);
        shadowOf(tm).setLine1Number(number);
        Application context = ApplicationProvider.getApplicationContext();
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * The texts of a window that is not the top activity's (e.g. a dialog left behind it).
     */
    static String texts(View v) {
        // Walks depth-first and appends each TextView's text followed by " | ", with children in
        // index order. For example, a layout holding TextViews showing A and B yields "A | B | ".
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void oneKeyLoginSignsInANewUserAndOpensTheNewbieMissions() {
        // The line number carries the +86 prefix, while the user is looked up below by the bare
        // 11-digit number.
        sim(TelephonyManager.SIM_STATE_READY, "+8613900005001");
        app.start(MainActivity.class);
        app.tap("登录查看我的能量");
        // Login finishes asynchronously; settle then lets the follow-up screen and dialog open.
        TestSupport.waitFor(Global::isLogin);
        app.settle();

        Store.User user = TestSupport.backend().store.userByPhone("13900005001", false);
        assertEquals(user.id, Global.getUserInfoBean().getUserId());
        assertEquals(user.token, Global.getUserInfoBean().getToken());
        assertTrue(app.current() instanceof NewMissionActivity);
        assertTrue(app.text(), app.text().contains("新人任务"));
        String dialog = "";
        // The success dialog need not be the latest one, so all shown dialogs are scanned and the
        // last LoginSuccessDialog found is used.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoginSuccessDialog) {
                dialog = texts(d.getWindow().getDecorView());
            }
        }
        // The shown number keeps the first three and last four digits and masks the rest.
        assertTrue(dialog, dialog.contains("登录成功") && dialog.contains("139****5001"));
    }

    @Test
    public void smsLoginWhereNoSimFallsBack() {
        // An absent SIM with an empty number sends the login entry straight to LoginActivity.
        sim(TelephonyManager.SIM_STATE_ABSENT, "");
        app.start(MainActivity.class);
        app.tap("登录查看我的能量");
        assertTrue(app.current() instanceof LoginActivity);

        app.type(R.id.et_phone, "13900005002");
        app.tap("获取验证码");
        // Requesting a code starts the resend count-down on the button.
        assertTrue(app.text(), app.text().contains("s后重发"));
        // The code is read from the test backend, since no SMS arrives.
        String code = TestSupport.backend().login.smsCode("13900005002");
        assertNotNull(code);
        app.type(R.id.et_code, code);
        ((CheckBox) app.view(R.id.cb_protocol)).setChecked(true);
        app.tap("登录");
        TestSupport.waitFor(Global::isLogin);
        app.settle();

        assertEquals("13900005002", Global.getUserInfoBean().getPhone());
        assertTrue(app.current() instanceof NewMissionActivity);
        // Going back from the missions returns to main, where the login prompt is gone.
        app.back();
        assertTrue(app.current() instanceof MainActivity);
        assertFalse(app.text(), app.text().contains("登录查看我的能量"));
    }
}
