/*
 * A two-option menu dialog whose labels come from the caller. Tapping the top option reports 0 and
 * the bottom reports 1 through the listener, after which the dialog closes. Labels are applied
 * only in onCreate, so they are fixed at construction.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.listener.OnDialogListener;

public class UGCMoreDialog extends BaseDialog {
    OnDialogListener.OnIntListener onDialogListener;
    String topContent;
    String bottomContent;

    public UGCMoreDialog(Context context, String topContent, String bottomContent, OnDialogListener.OnIntListener onDialogListener) {
        super(context);
        this.onDialogListener = onDialogListener;
        this.topContent = topContent;
        this.bottomContent = bottomContent;
        setContentView(R.layout.dialog_ugc_more);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvShield = findViewById(R.id.tv_shield);
        TextView tvReport = findViewById(R.id.tv_report);
        tvShield.setText(topContent);
        tvReport.setText(bottomContent);
        tvShield.setOnClickListener(v -> {
            // The listener runs before dismiss. It gets 0 for the top view and 1 for the bottom.
            onDialogListener.onClick(0);
            dismiss();
        });
        tvReport.setOnClickListener(v -> {
            onDialogListener.onClick(1);
            dismiss();
        });
    }
}
