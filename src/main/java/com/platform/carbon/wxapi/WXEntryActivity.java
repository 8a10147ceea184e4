/*
 * Receives authorization results from the WeChat SDK, turns the returned code into a login or an
 * account-binding request through LoginViewDelegate, and then closes. onCreate and onNewIntent
 * both hand the intent to the SDK, which calls back onReq or onResp. An intent the SDK does not
 * dispatch, or one that throws, finishes the activity at once. The response's state picks the
 * path, and both paths show a progress dialog, observe the delegate's result with this activity as
 * lifecycle owner, show a toast and finish.
 */
package com.platform.carbon.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.platform.carbon.app.Constants;
import com.platform.carbon.app.Global;
import com.platform.carbon.event.LoginSuccessEvent;
import com.platform.carbon.module.login.LoginActivity;
import com.platform.carbon.module.login.logic.LoginViewDelegate;
import com.platform.carbon.module.mission.NewMissionActivity;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调页：授权登录（state "wx_login_dialog" 等）或绑定微信（state "wx_bind"），处理完即关闭。
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Only a response whose state equals this string exactly goes to bind; any other state,
     * including null, goes to login.
     */
    private static final String STATE_BIND = "wx_bind";

    private IWXAPI api;
    private LoginViewDelegate viewDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate comes from this activity's ViewModel store and supplies the login and bind
        // requests used below.
        viewDelegate = ViewModelProviders.of(this).get(LoginViewDelegate.class);
        // The third argument is the SDK's signature-check flag, taken from Constants.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", Constants.checkSignature);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the activity is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        try {
            // A false return means no callback will follow, so the activity closes here rather
            // than staying open with nothing to do.
            if (!api.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Non-auth responses and all error codes end here. Only a denied authorization gets a
        // toast; a user cancel or any other error closes silently.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                ToastUtil.showText(this, "微信授权被拒绝");
            }
            finish();
            return;
        }
        SendAuth.Resp auth = (SendAuth.Resp) resp;
        if (TextUtils.equals(STATE_BIND, auth.state)) {
            bind(auth.code);
        } else {
            login(auth.code);
        }
    }

    private void login(String code) {
        ProgressDialog.show(this);
        viewDelegate.wechatLogin(code).observe(this, response -> {
            ProgressDialog.hide();
            // An openId in the data takes priority even on success. The user is sent to
            // LoginActivity with enterType 1 plus the openId and nickname, and no login event is
            // posted.
            if (response.isSuccess() && response.getData() != null && response.getData().getOpenId() != null) {
                // 微信号还没绑定手机号：去验证码页绑定并登录
                startActivity(new Intent(this, LoginActivity.class)
                        .putExtra("enterType", 1)
                        .putExtra("openId", response.getData().getOpenId())
                        .putExtra("nickname", response.getData().getNickname()));
                ToastUtil.showText(this, "请先绑定手机号");
            } else if (response.isSuccess() && Global.isLogin()) {
                EventBus.getDefault().post(new LoginSuccessEvent());
                if (Global.getUserInfoBean().isNewReg()) {
                    NewMissionActivity.start(this, true);
                }
            } else {
                // A failure, or a success without a logged-in user, shows the server's message.
                ToastUtil.showText(this, response.getMessage());
            }
            // Every outcome closes this activity, after any new activity has been started.
            finish();
        });
    }

    private void bind(String code) {
        ProgressDialog.show(this);
        viewDelegate.wechatBind(code).observe(this, response -> {
            ProgressDialog.hide();
            if (response.isSuccess()) {
                // An empty data string falls back to a default success text.
                ToastUtil.showText(this, TextUtils.isEmpty(response.getData()) ? "绑定成功" : response.getData());
            } else {
                ToastUtil.showText(this, response.getMessage());
            }
            finish();
        });
    }
}
