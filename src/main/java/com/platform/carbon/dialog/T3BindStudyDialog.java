/*
 * A centered explanation dialog with one confirm button. The constructor stores an optional
 * OnIntListener, and only the click handler that onCreate attaches to tv_confirm reads it.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.platform.carbon.R;
import com.platform.carbon.listener.OnDialogListener;

/**
 * T3 出行绑定规则说明；“我知道了”回调 1 后关闭。
 */
public class T3BindStudyDialog extends BaseDialog {

    private final OnDialogListener.OnIntListener onDialogListener;

    public T3BindStudyDialog(Context context, OnDialogListener.OnIntListener onDialogListener) {
        super(context);
        setContentView(R.layout.dialog_t3_bind_study);
        this.onDialogListener = onDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // A null listener is allowed, and the button then only closes the dialog. The callback
            // runs before dismiss, so it runs while the dialog is still showing.
            if (onDialogListener != null) {
                onDialogListener.onClick(1);
            }
            dismiss();
        });
    }
}
