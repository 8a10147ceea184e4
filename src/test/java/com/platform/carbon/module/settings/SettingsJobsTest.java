/*
 * Checks the settings screens, opened either from the mine tab or by starting an Activity
 * directly. Tests assert on screen text, toasts, external launches, local settings in Global and
 * flags on the store user. External links are read back through lastExternalUrl. Switch state is
 * read from the resource id that a view's background was created from. Server-side changes arrive
 * asynchronously, so tests wait on the store user's flag before settling the UI.
 */
package com.platform.carbon.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.app.Global;
import com.platform.carbon.module.login.LoginActivity;
import com.platform.carbon.module.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.Store;
import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings, about, notice settings, the collect setting and withdrawing the privacy consent;
 * logging out ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = new AppDriver();
    }

    /**
     * Same route to the mine tab as elsewhere, ending on SettingActivity.
     */
    private void openSettings() {
        app.start(MainActivity.class);
        app.tap("我的");
        app.settle(1000);
        if (app.findByText("关闭") != null) {
            app.tap("关闭");
        }
        app.tapId(R.id.ll_set);
        assertEquals(SettingActivity.class, app.current().getClass());
    }

    private String lastExternalUrl() {
        // Returns the data string of the most recent intent the app sent outside itself.
        Intent intent = app.externalIntents().get(app.externalIntents().size() - 1);
        return intent.getDataString();
    }

    @Test
    public void settingsClearTheCacheAndOpenTheProtocols() throws IOException {
        TestSupport.signIn("13938000001");
        // A 5000-byte file makes the cache size non-zero, so the row cannot read 0B before
        // clearing.
        File cached = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[5000]);
        }
        openSettings();
        assertFalse(app.text(), app.text().contains("清除缓存 | 0B"));

        app.tap("清除缓存");
        // Clearing runs asynchronously. The test waits for the row to show 0B, then checks that
        // the file is gone.
        TestSupport.waitFor(() -> app.text().contains("清除缓存 | 0B"));
        assertFalse(cached.exists());
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());

        app.tap("用户协议与隐私政策");
        app.tap("《用户协议》");
        // Each protocol link opens externally, and only the page name at the end of the URL is
        // checked.
        assertTrue(lastExternalUrl().endsWith("/QTXAgreement.html"));
        app.tap("《隐私政策》");
        assertTrue(lastExternalUrl().endsWith("/QTXAppPrivacyAgreement.html"));
    }

    @Test
    public void logoutEndsTheSessionAndTheNextGuardedTapAsksForLogin() {
        TestSupport.signIn("13938000002");
        Application context = ApplicationProvider.getApplicationContext();
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // no SIM: the one-key login is not offered and the app's own login page opens
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        openSettings();

        app.tap("退出登录");
        assertTrue(app.text(), app.text().contains("确定要退出登录吗？"));
        app.tap("确定");

        // After confirming, the app is back on the main screen, logged out, with no user name
        // shown. A guarded entry then opens LoginActivity.
        assertTrue(app.current() instanceof MainActivity);
        assertFalse(Global.isLogin());
        assertTrue(app.text(), app.text().contains("登录/注册"));
        assertFalse(app.text(), app.text().contains("用户0002"));
        app.tap("我的订单");
        assertEquals(LoginActivity.class, app.current().getClass());
    }

    @Test
    public void aboutOffersTheNewerVersion() {
        TestSupport.signIn("13938000003");
        openSettings();

        app.tap("关于我们");
        // The about page shows the current version. The update check then offers a newer version
        // with its notes, and updating launches the download link externally.
        assertTrue(app.text(), app.text().contains("V1.4.5"));
        app.tap("检查更新");

        String dialog = app.text();
        assertTrue(dialog, dialog.contains("发现新版本"));
        assertTrue(dialog, dialog.contains("2.1.0"));
        assertTrue(dialog, dialog.contains("小镇建筑支持更换皮肤"));
        app.tap("立即更新");
        assertEquals("https://cdn.example/download/carbon.apk", lastExternalUrl());
    }

    @Test
    public void noticeSettingsSwitchSmsNoticesAndPush() {
        Store.User u = TestSupport.signIn("13938000004");
        openSettings();

        app.tap("通知设置");
        View sms = app.view(R.id.iv_check);
        // Switch state is checked through the background drawable, where ic_checked means on.
        assertEquals(R.drawable.ic_checked, background(sms));
        boolean pushStopped = JPushInterface.isPushStopped(null);
        // opening the page sets push from the switch, which is on
        assertFalse(pushStopped);

        // Turning SMS notices off waits for the server flag and flips the push-stopped state.
        // Turning them on again restores the state read on entry.
        app.click(sms);
        TestSupport.waitFor(() -> !u.smsFlag);
        app.settle();
        assertEquals(R.drawable.ic_unchecked, background(sms));
        assertNotEquals(pushStopped, JPushInterface.isPushStopped(null));
        // and back on, in the same visit
        app.click(sms);
        TestSupport.waitFor(() -> u.smsFlag);
        app.settle();
        assertEquals(R.drawable.ic_checked, background(sms));
        assertEquals(pushStopped, JPushInterface.isPushStopped(null));

        boolean vibrate = Global.isShoke();
        app.tap("收集能量时振动");
        assertNotEquals(vibrate, Global.isShoke());
    }

    @Test
    public void collectSettingIsSavedOnTheServer() {
        Store.User u = TestSupport.signIn("13938000005");
        // Started directly. The allow-collect switch starts on, and tapping it clears collectFlag
        // both on the server and in the cached user info.
        app.start(CollectSettingActivity.class);
        View check = app.view(R.id.iv_shoke_check);
        assertEquals(R.drawable.ic_checked, background(check));

        app.tap("允许好友收集我的能量");
        TestSupport.waitFor(() -> !u.collectFlag);
        app.settle();

        assertEquals(R.drawable.ic_unchecked, background(check));
        assertFalse(Global.getUserInfoBean().getCollectFlag());
    }

    @Test
    public void withdrawingThePrivacyConsentLogsOutAndShowsTheMineTab() {
        TestSupport.signIn("13938000006");
        // Started directly while signed in. Withdrawing consent and confirming logs out and lands
        // on the main screen with the login prompt.
        app.start(BackPrivateActivity.class);

        app.tap("撤回同意");
        app.tap("确定");

        assertFalse(Global.isLogin());
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.text(), app.text().contains("登录/注册"));
        assertNull(app.findByText("撤回同意"));
    }

    private static int background(View v) {
        // Compares resource ids rather than drawables, using Robolectric's record of the id the
        // background drawable was created from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
