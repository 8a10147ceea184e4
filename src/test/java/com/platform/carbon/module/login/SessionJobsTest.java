/*
 * Checks how a session ends or is refreshed: logout from settings, a token the backend no longer
 * accepts, and a user reload after the membership screen opens. Each test first signs in through
 * TestSupport. It then compares Global's login state and user bean with the screen or with the
 * backend's user record.
 */
package com.platform.carbon.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import backend.Store;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.app.Global;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.personal.vip.CenterVipActivity;
import com.platform.carbon.module.settings.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logout from the settings, a login-invalid answer logging the user out, refreshUserInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = new AppDriver();
    }

    @Test
    public void logoutFromSettings() {
        TestSupport.signIn("13900005201");
        app.start(MainActivity.class);
        app.tap("我的");
        // The mine tab loads the user's name asynchronously, so the test waits for it before
        // opening settings.
        TestSupport.waitFor(() -> app.text().contains("用户5201"));
        app.tapId(R.id.ll_set);
        assertTrue(app.current() instanceof SettingActivity);
        app.tap("退出登录");
        // Logout asks for confirmation, and the second tap confirms it.
        app.tap("确定");

        assertFalse(Global.isLogin());
        assertTrue(app.current() instanceof MainActivity);
        // The mine tab falls back to the login/register prompt, and the user name is gone.
        assertTrue(app.text(), app.text().contains("登录/注册") && !app.text().contains("用户5201"));
    }

    @Test
    public void aLoginInvalidAnswerLogsTheUserOut() {
        Store.User user = TestSupport.signIn("13900005202");
        // The account signed in on another device: the token this app holds is no longer valid.
        TestSupport.backend().store.newToken(user);
        app.start(MainActivity.class);
        // Opening main uses the old token; the test expects the backend's answer to sign the user
        // out.
        TestSupport.waitFor(() -> !Global.isLogin());
        app.settle();
        assertTrue(app.text(), app.text().contains("登录查看我的能量"));
    }

    @Test
    public void refreshUserInfoAfterAMembershipPaymentReloadsTheUser() {
        // The device's Android ID, which the app sends as its device coding.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Store.User user = TestSupport.signIn("13900005203");
        // The nickname changes only on the backend, so the bean can show it only after the app
        // reloads the user.
        user.nickName = "低碳达人";
        app.start(CenterVipActivity.class, new Intent(ApplicationProvider.getApplicationContext(), CenterVipActivity.class)
                .putExtra("open", true));
        // Polls until the reloaded nickname reaches Global's bean.
        TestSupport.waitFor(() -> "低碳达人".equals(Global.getUserInfoBean().getNickName()));
        // The token stays the backend's current one, so the reload keeps the session.
        assertEquals(user.token, Global.getUserInfoBean().getToken());
    }
}
