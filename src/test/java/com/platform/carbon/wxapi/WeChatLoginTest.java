package com.platform.carbon.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import backend.Store;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.app.Global;
import com.platform.carbon.module.login.LoginActivity;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.settings.AccountSafeActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat's answer to the app's SendAuth.Req arrives at WXEntryActivity; no WeChat app exists
 * here, so the test plays WeChat's part by sending the intent WeChat sends.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final int WX_SDK_VERSION = 0x27000D00;

    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = new AppDriver();
    }

    /**
     * WeChat's auth answer as the real SDK's handleIntent reads it: WeChat's token, the sender's
     * package and SDK version with their checksum, the command type and the SendAuth.Resp bundle.
     */
    private void weChatAnswers(String state, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = state;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_appPackage", WX_PACKAGE);
        extras.putInt("_mmessage_sdkVersion", WX_SDK_VERSION);
        // The SDK's own checksum of the sender's fields (its obfuscated helper).
        extras.putByteArray("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(null, WX_SDK_VERSION, WX_PACKAGE));
        extras.putInt("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WXEntryActivity.class);
        intent.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationProvider.getApplicationContext().startActivity(intent);
        app.settle();
    }

    @Test
    public void weChatLoginBindsAPhoneFirstThenSignsInAtOnce() {
        app.start(MainActivity.class);
        weChatAnswers("wx_login_dialog", "wxcode5101");
        TestSupport.waitFor(() -> app.current() instanceof LoginActivity);
        assertTrue(app.text(), app.text().contains("绑定手机号"));

        app.type(R.id.et_phone, "13900005101");
        app.tap("获取验证码");
        app.type(R.id.et_code, TestSupport.backend().login.smsCode("13900005101"));
        ((CheckBox) app.view(R.id.cb_protocol)).setChecked(true);
        app.tap("绑定并登录");
        TestSupport.waitFor(Global::isLogin);
        Store.User user = TestSupport.backend().store.userByPhone("13900005101", false);
        assertEquals("wx-wxcode5101", user.wxOpenId);
        assertEquals(user.id, Global.getUserInfoBean().getUserId());

        // The next time the same WeChat account signs in without the phone step.
        Global.userLogOut();
        app.settle();
        weChatAnswers("wx_login_dialog", "wxcode5101");
        TestSupport.waitFor(Global::isLogin);
        app.settle();
        assertEquals(user.id, Global.getUserInfoBean().getUserId());
        assertFalse(app.current() instanceof LoginActivity);
    }

    @Test
    public void weChatBindFromAccountSafety() {
        Store.User user = TestSupport.signIn("13900005102");
        app.start(AccountSafeActivity.class);
        TestSupport.waitFor(() -> "未绑定".equals(wechatRow()));

        weChatAnswers("wx_bind", "wxcode5102");
        // Back on the account screen, which reloads the binding state.
        TestSupport.waitFor(() -> app.current() instanceof AccountSafeActivity && "微信".equals(wechatRow()));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("wx-wxcode5102", user.wxOpenId);
    }

    private String wechatRow() {
        return ((TextView) app.view(R.id.tv_wechat_name)).getText().toString();
    }
}
