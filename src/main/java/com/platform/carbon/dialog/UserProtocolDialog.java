/*
 * Asks the user to accept the agreements before login. onCreate has LoginActivity's shared helper
 * turn tv_protocol into linked text. The disagree button just closes the dialog, while the agree
 * button closes it and then runs the caller's ClickListener.
 */
package com.platform.carbon.dialog;

import android.os.Bundle;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.module.login.LoginActivity;

/**
 * 登录前未勾选协议时弹出：同意后继续原来的登录方式
 */
public class UserProtocolDialog extends BaseDialog {

    private static final String USER_PROTOCOL_URL = "https://cdn.example/file/202106/info/QTXAgreement.html";
    private static final String PRIVACY_URL = "https://cdn.example/file//202207/docs/QTXAppPrivacyAgreement.html";

    /**
     * The activity is kept as a BaseActivity because it is passed to LoginActivity's span helper
     * along with the text view.
     */
    private final BaseActivity activity;
    private final ClickListener clickListener;

    public UserProtocolDialog(BaseActivity activity, ClickListener clickListener) {
        super(activity);
        this.activity = activity;
        this.clickListener = clickListener;
        setContentView(R.layout.dialog_user_protocol);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same agreement address is passed as both the second and the third address argument,
        // with the privacy address last.
        LoginActivity.setSpannableString((TextView) findViewById(R.id.tv_protocol), activity,
                USER_PROTOCOL_URL, USER_PROTOCOL_URL, PRIVACY_URL);
        findViewById(R.id.tv_disagree).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_agree).setOnClickListener(v -> {
            // The dialog is dismissed first, so the resumed login starts with it already closed;
            // with a null listener, agreeing only closes the dialog.
            dismiss();
            if (clickListener != null) {
                clickListener.click();
            }
        });
    }

    public interface ClickListener {
        void click();
    }
}
