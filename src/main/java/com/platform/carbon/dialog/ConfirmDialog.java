/*
 * Single-button notice built on BaseDialog. The constructor stores the title and content, and
 * onCreate writes them into the layout when the dialog is first shown. The button dismisses the
 * dialog, then calls the listener with a null view and an empty string.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.listener.OnDialogListener;

public class ConfirmDialog extends BaseDialog {

    String title;
    String content;
    private TextView tvContent;
    private TextView tvConfirm;
    OnDialogListener.OnStringViewListener onStringListener;

    public ConfirmDialog(Context context, OnDialogListener.OnStringViewListener onStringListener, String title, String content) {
        super(context);
        setContentView(R.layout.dialog_confirm);
        this.onStringListener = onStringListener;
        this.content = content;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        tvConfirm = findViewById(R.id.btn_confirm);
        TextView tvTitle = findViewById(R.id.tv_title);
        // The views take the field values at creation, so changing title or content after the
        // first show does not update them.
        tvTitle.setText(title);
        tvConfirm.setOnClickListener(view -> {
            // Dismisses before notifying; the listener is called directly, so it must be non-null.
            dismiss();
            onStringListener.onClick(null, "");
        });
        tvContent.setText(content);
    }
}
