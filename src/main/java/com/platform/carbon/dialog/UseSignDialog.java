/*
 * A centered two-button confirmation dialog. It reports the user's choice through the
 * OnIntListener passed at construction and closes afterwards, leaving the caller to act on the
 * answer.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.platform.carbon.R;
import com.platform.carbon.listener.OnDialogListener;

/**
 * 使用补签卡确认弹窗：确认回调 1，取消回调 0，随后关闭。
 */
public class UseSignDialog extends BaseDialog {

    /**
     * This field is package-private and not final, and neither click handler checks it for null,
     * so it must be set before any button is tapped.
     */
    OnDialogListener.OnIntListener onDialogListener;

    public UseSignDialog(Context context, OnDialogListener.OnIntListener onDialogListener) {
        super(context);
        setContentView(R.layout.dialog_use_sign);
        this.onDialogListener = onDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            // In both handlers the callback runs before dismiss, while the dialog is still
            // showing.
            onDialogListener.onClick(0);
            dismiss();
        });
        findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            onDialogListener.onClick(1);
            dismiss();
        });
    }
}
