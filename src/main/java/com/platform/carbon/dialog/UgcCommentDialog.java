/*
 * A bottom-anchored input dialog for writing a reply. onCreate logs an analytics event and wires
 * the send button, and show opens the soft keyboard on the text field 100 ms later. Send closes
 * the dialog and then passes the typed text to the listener.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.listener.OnDialogListener;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONObject;

public class UgcCommentDialog extends BaseDialog {
    OnDialogListener.OnStringViewListener onStringListener;

    private EditText etContent;
    Context context;

    public UgcCommentDialog(Context context, OnDialogListener.OnStringViewListener onStringListener) {
        super(context);
        setContentView(R.layout.dialog_ugc_comment);
        this.onStringListener = onStringListener;
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        JSONObject jsonObject = new JSONObject();
        ZhugeSDK.getInstance().track(context, "社区_内容详情_回复_点击", jsonObject);
        initView();
    }

    private TextView tvConfirm;

    private void initView() {
        etContent = findViewById(R.id.et_content);
        // Focus is requested here so that the delayed keyboard call in show targets this field.
        etContent.setFocusable(true);
        etContent.requestFocus();
        tvConfirm = findViewById(R.id.tv_send);
        tvConfirm.setOnClickListener(v -> {
            dismiss();
            // Called after dismiss, with a null view and the raw text. Empty input is passed on as
            // an empty string, not filtered.
            onStringListener.onClick(null, etContent.getText().toString());
        });

    }

    @Override
    public void show() {
        super.show();
        // The 100 ms delay after super.show lets the dialog window come up before BaseDialog's
        // showKeyboard runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(etContent);
            }
        }, 100);
    }
}
