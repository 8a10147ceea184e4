/*
 * Centered dialog with an underlined rule link, a cancel button and a confirm button. Confirm
 * reports 1 to the listener but leaves the dialog open, so closing it is up to the caller. The
 * rule link opens a T3BindStudyDialog over this one, with a listener that does nothing.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.listener.OnDialogListener;

public class T3BindRegistDialog extends BaseDialog {

    OnDialogListener.OnIntListener onDialogListener;

    private TextView tvContent;
    private TextView tvRule;
    private TextView tvCancel;
    private TextView tvConfirm;

    public T3BindRegistDialog(Context context, OnDialogListener.OnIntListener onDialogListener) {
        super(context);

        setContentView(R.layout.dialog_t3_regist_ask);
        this.onDialogListener = onDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        tvRule = findViewById(R.id.tv_rule);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);

        // setFlags replaces all paint flags with underline alone, so anti-aliasing is set again
        // afterwards.
        tvRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvRule.getPaint().setAntiAlias(true);//抗锯齿

        tvCancel.setOnClickListener(view -> {
            dismiss();
        });

        // Unlike T3BindAskDialog, confirm does not dismiss, so each further tap calls the listener
        // again.
        tvConfirm.setOnClickListener(view -> {

            onDialogListener.onClick(1);

        });


        tvRule.setOnClickListener(view -> {
            // The listener here ignores its value, and this dialog stays open underneath the new
            // one.
            T3BindStudyDialog dialog = new T3BindStudyDialog(context, new OnDialogListener.OnIntListener() {
                @Override
                public void onClick(int content) {

                }
            });

            dialog.show();
        });

    }
}
