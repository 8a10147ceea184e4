/*
 * Centered confirm dialog: cancel only closes it, while confirm reports 1 to the listener and then
 * closes.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.platform.carbon.R;
import com.platform.carbon.listener.OnDialogListener;

public class T3BindAskDialog extends BaseDialog {

    OnDialogListener.OnIntListener onDialogListener;

    public T3BindAskDialog(Context context, OnDialogListener.OnIntListener onDialogListener) {
        super(context);

        setContentView(R.layout.dialog_t3_bind_ask);
        this.onDialogListener = onDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);

        findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            dismiss();
        });

        findViewById(R.id.tv_confirm).setOnClickListener(view -> {

            // The listener runs before dismiss and is called without a null check, so it must be
            // non-null.
            onDialogListener.onClick(1);
            dismiss();

        });
    }
}
