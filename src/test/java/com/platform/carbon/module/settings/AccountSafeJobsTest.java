/*
 * Exercises the account security page: binding and unbinding the WeChat, t3Taxi and qinDaoTong
 * channels, real-name status, and closing the account. Each test drives the UI and checks the
 * user's server-side state. Channel bindings live in the user's authChannels map, read through
 * channels, while the WeChat binding sits in wxOpenId. Test code plays the outside apps:
 * installWechat installs a package carrying the signature the WeChat SDK checks, and wechatAnswers
 * delivers a signed authorisation response to WXEntryActivity. For the card photo, returnResult
 * and a drawn image carry the picker and crop results back into the page, kept as the Activity
 * that openAccountSafe returns.
 */
package com.platform.carbon.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.app.Global;
import com.platform.carbon.module.common.WebActivity;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.wxapi.WXEntryActivity;
import com.platform.picture.crop.CropImageActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Account security: WeChat, transit card and T3 bindings, real name and closing the account;
 * binding a transit card from a card photo; unbinding what is no longer bound.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSafeJobsTest {

    /**
     * WeChat's package name, used for the installed package, the launch check and the response's
     * sender field.
     */
    private static final String WECHAT = "com.tencent.mm";

    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = new AppDriver();
    }

    /**
     * The short settle lets the mine tab finish loading before the check for the optional popup.
     * The Activity returned is the page that later receives results.
     */
    private Activity openAccountSafe() {
        app.start(MainActivity.class);
        app.tap("我的");
        app.settle(1000);
        if (app.findByText("关闭") != null) {
            app.tap("关闭");
        }
        app.tapId(R.id.ll_set);
        app.tap("账号与安全");
        assertEquals(AccountSafeActivity.class, app.current().getClass());
        return app.current();
    }

    /**
     * Channel keys used here are 't3Taxi' and 'qinDaoTong', each mapped to the bound account or
     * card number.
     */
    private static Map<String, String> channels(Store.User u) {
        return u.attr("authChannels", ConcurrentHashMap::new);
    }

    @Test
    public void wechatIsBoundThroughWechatAndUnbound() throws Exception {
        Store.User u = TestSupport.signIn("13941000001");
        // Installing first makes the WeChat package visible to the app before the page opens.
        installWechat();
        Activity page = openAccountSafe();
        assertTrue(app.text(), app.text().contains("微信 | 未绑定"));

        app.tap("微信");
        // Tapping the row launches an intent aimed at WeChat's package.
        Intent toWechat = app.externalIntents().get(app.externalIntents().size() - 1);
        assertEquals(WECHAT, toWechat.getComponent().getPackageName());

        // WeChat answers with the user's authorisation code
        wechatAnswers(page, "wx-code-41", "wx_bind");
        // The assertion expects the stored open id to be the code with 'wx-' in front, e.g.
        // 'wx-code-41' becomes 'wx-wx-code-41'.
        assertEquals("wx-wx-code-41", u.wxOpenId);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.text(), app.text().contains("微信 | 微信"));

        app.tap("微信");
        assertTrue(app.text(), app.text().contains("解除授权后，您将无法使用微信账号登录青碳行App"));
        // Unbinding clears wxOpenId at once. The row reverts only after the result dialog is
        // dismissed.
        app.tap("确认解除");
        assertNull(u.wxOpenId);
        assertTrue(app.text(), app.text().contains("解除授权成功"));
        app.tap("我知道了");
        assertTrue(app.text(), app.text().contains("微信 | 未绑定"));
    }

    @Test
    public void t3IsBoundAndUnbound() {
        Store.User u = TestSupport.signIn("13941000002");
        openAccountSafe();
        assertTrue(app.text(), app.text().contains("T3出行 | 未绑定"));

        app.tap("T3出行");
        app.tap("立即绑定");
        // The value expected for this channel is the account's own phone number.
        assertEquals("13941000002", channels(u).get("t3Taxi"));
        assertTrue(app.text(), app.text().contains("绑定成功 | T3出行账号已绑定，乘坐T3出行即可获得碳能量"));
        app.tap("我知道了");
        assertTrue(app.text(), app.text().contains("T3出行 | 已绑定"));

        app.tap("T3出行");
        app.tap("确认解除");
        assertFalse(channels(u).containsKey("t3Taxi"));
        app.tap("我知道了");
        assertTrue(app.text(), app.text().contains("T3出行 | 未绑定"));
    }

    @Test
    public void transitCardIsBoundFromAPhotoAndUnbound() throws IOException {
        Store.User u = TestSupport.signIn("13941000003");
        // Camera and storage permissions are granted up front, so the photo path does not stop at
        // a permission check.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = openAccountSafe();
        assertTrue(app.text(), app.text().contains("琴岛通 | 未绑定"));

        app.tap("琴岛通");
        app.tap("拍照识别卡号");
        // The card selector starts a system picker. Feeding that picker a photo Uri and passing
        // the selector's result back to the page leads on to the crop screen.
        Activity selector = app.current();
        Intent systemPicker = app.externalIntents().get(app.externalIntents().size() - 1);
        shadowOf(selector).receiveResult(systemPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cardPhoto())));
        app.settle();
        returnResult(page, selector);
        Activity crop = app.current();
        assertEquals(CropImageActivity.class, crop.getClass());
        // Finishing the crop hands the cropped image back to the page, which uploads it.
        app.tap("完成");
        returnResult(page, crop);

        // the photo went up, the server read the number off it and offers it to choose
        TestSupport.waitFor(() -> app.findByText("3100202066881234") != null);
        assertTrue(app.text(), app.text().contains("请选择正确的卡号"));
        app.tap("确认绑定");
        TestSupport.waitFor(() -> app.findByText("绑定成功") != null);
        assertEquals("3100202066881234", channels(u).get("qinDaoTong"));
        // The shown number masks everything but its first and last four digits.
        assertTrue(app.text(), app.text().contains("3100********1234"));
        // Lets 2.5 s of main-looper time pass before the row is expected to show the card bound.
        app.settle(2500);
        assertTrue(app.text(), app.text().contains("琴岛通 | 已绑定"));

        app.tap("琴岛通");
        app.tap("确认解除");
        assertFalse(channels(u).containsKey("qinDaoTong"));
        app.tap("我知道了");
        assertTrue(app.text(), app.text().contains("琴岛通 | 未绑定"));
    }

    @Test
    public void cardBoundToAnotherAccountIsRefusedAndTheNumberStays() {
        Store.User other = TestSupport.signIn("13941000004");
        // Another account already holds this card number before the second user signs in, so the
        // server refuses the bind.
        channels(other).put("qinDaoTong", "31000087654321");
        Store.User u = TestSupport.signIn("13941000005");
        openAccountSafe();

        app.tap("琴岛通");
        app.tap("手动输入卡号");
        app.type(R.id.et_num, "31000087654321");
        app.tap("下一步");
        app.settle(1000);

        // Besides the refusal toast, the typed number must stay in the field so it can be
        // corrected.
        assertEquals("该卡已被其他账号绑定", ShadowToast.getTextOfLatestToast());
        assertEquals("31000087654321", app.<android.widget.EditText>view(R.id.et_num).getText().toString());
        assertFalse(channels(u).containsKey("qinDaoTong"));
    }

    @Test
    public void unbindingWhatIsNoLongerBoundIsRefused() {
        Store.User u = TestSupport.signIn("13941000006");
        // The binding is set server-side before the page opens, so the row starts as bound.
        channels(u).put("qinDaoTong", "31000011112222");
        openAccountSafe();
        assertTrue(app.text(), app.text().contains("琴岛通 | 已绑定"));

        // meanwhile the card was unbound elsewhere
        channels(u).remove("qinDaoTong");
        app.tap("琴岛通");
        app.tap("确认解除");

        // The unbind call is refused with a toast, no success dialog appears, and the row is
        // refreshed to unbound.
        assertEquals("尚未绑定琴岛通卡", ShadowToast.getTextOfLatestToast());
        assertNull(app.findByText("解除授权成功"));
        assertTrue(app.text(), app.text().contains("琴岛通 | 未绑定"));
    }

    @Test
    public void realNameStateAndClosingTheAccount() {
        Store.User u = TestSupport.signIn("13941000007");
        u.realName = true;
        openAccountSafe();
        assertTrue(app.text(), app.text().contains("实名认证 | 已认证"));
        app.tap("实名认证");
        // The real-name row opens a web page. Finishing that page returns to the security page.
        assertEquals(WebActivity.class, app.current().getClass());
        app.current().finish();
        app.settle();

        app.tap("注销账号");
        assertEquals(DestroyAccountActivity.class, app.current().getClass());
        app.tap("申请注销");
        // Applying before ticking the notice is refused with a toast. After ticking, the request
        // goes on to the confirmation.
        assertEquals("请先阅读并勾选注销须知", ShadowToast.getTextOfLatestToast());
        app.tap("我已阅读并知晓注销须知");
        app.tap("申请注销");
        app.tap("确认注销");
        app.settle(1000);

        // Closing the account marks the store user destroyed, ends the session and returns to the
        // main screen's login prompt.
        assertTrue(u.destroyed);
        assertFalse(Global.isLogin());
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.text(), app.text().contains("登录/注册"));
    }

    /**
     * WeChat is installed (its package, with the signature the SDK checks).
     */
    private static void installWechat() throws Exception {
        // The SDK's own signature constant is read by reflection, so the installed package carries
        // exactly the signature the SDK compares against.
        java.lang.reflect.Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT;
        wechat.signatures = new Signature[]{new Signature((String) f.get(null))};
        Context context = ApplicationProvider.getApplicationContext();
        // Registers the package with Robolectric's package manager.
        shadowOf(context.getPackageManager()).installPackage(wechat);
    }

    /**
     * WeChat's answer to the authorisation request, as it calls the app's WXEntryActivity; the
     * page that asked is in the background meanwhile.
     */
    private void wechatAnswers(Activity page, String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 marks a successful authorisation. The state string comes back as given.
        resp.errCode = 0;
        resp.code = code;
        resp.state = state;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // Content, version and package go both into the extras and into the SDK's checksum helper.
        // Changing one without the others makes the checksum disagree.
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdkVersion = 0x27000D00;
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WXEntryActivity.class)
                .putExtras(extras)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, WECHAT))
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", 1);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The asking page is paused and stopped before WXEntryActivity starts, then restarted,
        // started and resumed afterwards, matching a real switch to WeChat and back.
        instrumentation.callActivityOnPause(page);
        instrumentation.callActivityOnStop(page);
        app.start(WXEntryActivity.class, intent);
        app.settle(1000);
        instrumentation.callActivityOnRestart(page);
        instrumentation.callActivityOnStart(page);
        instrumentation.callActivityOnResume(page);
        app.settle();
    }

    private void returnResult(Activity caller, Activity finished) {
        // Only a finishing Activity has set its final result. Its request intent, result code and
        // result data are delivered to the caller through Robolectric's shadow.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        app.settle();
    }

    /**
     * A photo of a card with its number printed on it in groups (pixels only).
     */
    private static File cardPhoto() throws IOException {
        // Draws an 856×540 light image with the number in dark, bold, 56-px text in four groups.
        // The digits without spaces are the number the test expects the server to read.
        Bitmap bitmap = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(235, 240, 248));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(20, 20, 30));
        paint.setTextSize(56);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        canvas.drawText("3100 2020 6688 1234", 130, 300, paint);
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
