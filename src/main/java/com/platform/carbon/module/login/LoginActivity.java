/*
 * SMS-code login screen. enterType is read from the extras and picks one of two submit calls. The
 * same screen handles getting a code, with a countdown whose state lives in CountPresenter. Every
 * request shows a progress dialog that its LiveData observer hides. Both login calls report to one
 * observer, which sends the result back to the caller with RESULT_OK or shows the server's
 * message.
 */
package com.platform.carbon.module.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.LoginResultBean;
import com.platform.carbon.dialog.CommonDialog;
import com.platform.carbon.event.LoginSuccessEvent;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.common.logic.CountDownRepository;
import com.platform.carbon.module.common.presenter.CountPresenter;
import com.platform.carbon.module.login.logic.LoginViewDelegate;
import com.platform.carbon.module.mission.NewMissionActivity;
import com.platform.carbon.utils.CommonUtil;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 短信验证码登录。enterType 1：微信账号未绑定手机号（带 openId、nickname），验证后绑定并登录；
 * enterType 2：一键登录不可用时进入。登录成功发 LoginSuccessEvent，RESULT_OK 返回。
 */
public class LoginActivity extends BaseActivity {

    private static final String USER_PROTOCOL_URL = "https://cdn.example/file/202106/info/QTXAgreement.html";
    private static final String PRIVACY_URL = "https://cdn.example/file//202207/docs/QTXAppPrivacyAgreement.html";

    private TextView tvTitle, tvHint, tvGetCode, btnLogin, tvProtocol;
    private EditText etPhone, etCode;
    private CheckBox cbProtocol;

    /**
     * 0 when the extra is missing, as with start(); every value other than 1 takes the plain
     * verifyLogin path.
     */
    private int enterType;
    private String openId;
    private String nickname;

    private LoginViewDelegate viewDelegate;
    private CountPresenter countPresenter;

    /**
     * Adds no extras, so the screen opens with enterType 0.
     */
    public static void start(FragmentActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    /**
     * 协议文字：《用户协议》《服务协议》《隐私政策》各自打开对应网页
     */
    public static void setSpannableString(TextView textView, BaseActivity activity, String userUrl, String serviceUrl, String privacyUrl) {
        String user = "《用户协议》";
        String service = "《服务协议》";
        String privacy = "《隐私政策》";
        // The bracketed titles each appear once, so indexOf finds them. The prefix is 7 characters
        // and each title is 6, so the spans cover 7–13, 13–19 and 20–26, with 和 at 19.
        String text = "我已阅读并同意" + user + service + "和" + privacy;
        SpannableString spannable = new SpannableString(text);
        setLink(spannable, text.indexOf(user), user.length(), activity, userUrl);
        setLink(spannable, text.indexOf(service), service.length(), activity, serviceUrl);
        setLink(spannable, text.indexOf(privacy), privacy.length(), activity, privacyUrl);
        textView.setText(spannable);
        // Hides the highlight box that would otherwise flash on a tapped link.
        textView.setHighlightColor(Color.TRANSPARENT);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void setLink(SpannableString spannable, int start, int length, BaseActivity activity, String url) {
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivityStartConstructor.start(activity, url);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Fixed ARGB link color, the same value as MainActivity's selected-tab tint. The
                // underline is removed.
                ds.setColor(Color.parseColor("#FF2FBD4B"));
                ds.setUnderlineText(false);
            }
        }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void getParams_2() {
        super.getParams_2();
        // initView reads enterType, so these extras have to be read before initView runs.
        enterType = getIntent().getIntExtra("enterType", 0);
        openId = getIntent().getStringExtra("openId");
        nickname = getIntent().getStringExtra("nickname");
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = findViewById(R.id.tv_title);
        tvHint = findViewById(R.id.tv_hint);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        btnLogin = findViewById(R.id.btn_login);
        cbProtocol = findViewById(R.id.cb_protocol);
        tvProtocol = findViewById(R.id.tv_protocol);
        // Only enterType 1 changes the title, the hint and the button text; other values keep the
        // layout's texts.
        if (enterType == 1) {
            tvTitle.setText("绑定手机号");
            tvHint.setText("微信账号尚未绑定手机号，验证后即可登录");
            btnLogin.setText("绑定并登录");
        }
        setSpannableString(tvProtocol, this, USER_PROTOCOL_URL, USER_PROTOCOL_URL, PRIVACY_URL);
    }

    @Override
    public void initData() {
        super.initData();
        // Scoped to this activity, so the delegate outlives a configuration change.
        viewDelegate = ViewModelProviders.of(this).get(LoginViewDelegate.class);
        // 倒计时存在本地库里，离开页面再回来接着倒数
        countPresenter = new CountPresenter(CountDownRepository.IDENTIFY_CODE_TYPE_LOGIN);
        countPresenter.registerCountListenter(this::showCount);
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvGetCode.setOnClickListener(v -> sendCode());
        btnLogin.setOnClickListener(v -> submit());
    }

    /**
     * A positive count locks the button and shows the seconds left. Zero or a negative count
     * unlocks it.
     */
    private void showCount(int count) {
        if (count > 0) {
            tvGetCode.setText(count + "s后重发");
            tvGetCode.setEnabled(false);
        } else {
            tvGetCode.setText("获取验证码");
            tvGetCode.setEnabled(true);
        }
    }

    private String getPhone() {
        return etPhone.getText().toString().trim();
    }

    private boolean checkPhone(String phone) {
        // matches() tests the whole string: exactly 11 digits with a leading 1. Ten digits, twelve
        // digits or a leading 0 all fail.
        if (!phone.matches("1\\d{10}")) {
            ToastUtil.showText(mContext, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    private void sendCode() {
        String phone = getPhone();
        // The countdown is checked first, so a tap during the countdown does nothing and shows no
        // toast.
        if (countPresenter.getCount() > 0 || !checkPhone(phone)) {
            return;
        }
        ProgressDialog.show(mContext);
        viewDelegate.sendMessageVerifyCode(phone, "", "").observe(this, response -> {
            ProgressDialog.hide();
            if (response.isSuccess()) {
                // The countdown starts only after the server accepts the send; a failure leaves
                // the button usable.
                countPresenter.start();
                ToastUtil.showText(mContext, "验证码已发送");
                etCode.requestFocus();
            } else {
                ToastUtil.showText(mContext, response.getMessage());
            }
        });
    }

    private void submit() {
        // The agreement checkbox is checked before the phone number, so an unchecked box shows its
        // toast even when the number is invalid.
        if (!cbProtocol.isChecked()) {
            ToastUtil.showText(mContext, "请先阅读并勾选协议");
            return;
        }
        String phone = getPhone();
        if (!checkPhone(phone)) {
            return;
        }
        // 验证码对不对（含未填）由服务端判断，提示它的信息
        String code = etCode.getText().toString().trim();
        ProgressDialog.show(mContext);
        // Type 1 also sends the openId and nickname taken from the intent.
        if (enterType == 1) {
            viewDelegate.wechatBindLogin(phone, code, "", "", openId, nickname).observe(this, loginObserver);
        } else {
            viewDelegate.verifyLogin(phone, code, "", "").observe(this, loginObserver);
        }
    }

    /**
     * A field initializer, so it already exists before submit can be called. The same observer
     * serves both login calls.
     */
    private final Observer<ApiResponse<LoginResultBean>> loginObserver = response -> {
        ProgressDialog.hide();
        if (response.isSuccess()) {
            // The event is posted before setResult and finish. A new registration also opens
            // NewMissionActivity on top before this screen closes.
            EventBus.getDefault().post(new LoginSuccessEvent());
            if (Global.getUserInfoBean().isNewReg()) {
                NewMissionActivity.start(this, true);
            }
            setResult(RESULT_OK);
            finish();
        } else if (response.isDestroyAccount()) {
            new CommonDialog().showCommonDialog(mContext, R.string.txt_destroy_account_title, R.string.txt_destroy_account_content,
                    R.string.txt_destroy_account_contact, R.string.txt_destroy_account_ok, new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onConfirmButtonClick() {
                            CommonUtil.call(mContext, Global.getServicePhone());
                        }

                        @Override
                        public void onCancelButtonClick() {
                        }
                    });
        } else {
            ToastUtil.showText(mContext, response.getMessage());
        }
    };

    @Override
    protected void onDestroy() {
        // 保存剩余秒数
        countPresenter.cancel();
        // The countdown is cancelled before the base class tears down.
        super.onDestroy();
    }
}
