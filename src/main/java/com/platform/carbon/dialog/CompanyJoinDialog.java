/*
 * Invite-code entry dialog. The constructor sets the content view, onCreate binds the views on
 * first show, and every show clears the hint and the input. Confirm passes the hint view and the
 * typed code to the caller's listener without closing, so the caller decides whether to dismiss or
 * to write a message into the hint; cancel just closes.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.listener.OnDialogListener;

public class CompanyJoinDialog extends BaseDialog {

    private EditText etPass;
    private TextView tvHint;
    private TextView tvCancel;
    private TextView tvConfirm;
    OnDialogListener.OnStringViewListener onStringListener;

    public CompanyJoinDialog(Context context, OnDialogListener.OnStringViewListener onStringListener) {
        super(context);
        setContentView(R.layout.dialog_com_join);
        this.onStringListener = onStringListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        initView();
    }

    @Override
    public void show() {
        // super.show() comes first because onCreate runs inside it on the first show and binds
        // tvHint and etPass, which are null until then.
        super.show();
        tvHint.setText("");
        etPass.setText("");
    }

    private void initView() {
        etPass = findViewById(R.id.et_pass);
        tvHint = findViewById(R.id.tv_hint);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel.setOnClickListener(view -> dismiss());
        tvConfirm.setOnClickListener(view -> {
            // Any non-empty text passes, including spaces only; empty input shows a toast and the
            // listener is not called.
            if (etPass.getText().toString().length() > 0) {
                onStringListener.onClick(tvHint, etPass.getText().toString());
            } else {
                showToast("请输入邀请码");
            }
        });
    }
}
