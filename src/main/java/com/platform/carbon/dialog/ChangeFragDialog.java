/*
 * Centered confirmation dialog that shows caller-supplied text. Confirm reports 1 to the listener
 * and then closes, while cancel closes without any callback.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.listener.OnDialogListener;

public class ChangeFragDialog extends BaseDialog {

    OnDialogListener.OnIntListener onDialogListener;
    String rightTxt;
    String content;

    /**
     * rightTxt must be non-null because onCreate calls length() on it. An empty string keeps the
     * layout's default confirm label.
     */
    public ChangeFragDialog(Context context, OnDialogListener.OnIntListener onDialogListener, String content,String rightTxt) {
        super(context);
        setContentView(R.layout.dialog_change_frag);
        this.onDialogListener = onDialogListener;
        this.rightTxt = rightTxt;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        findViewById(R.id.tv_cancel).setOnClickListener(view2 -> {
            dismiss();
        });
        findViewById(R.id.tv_confirm).setOnClickListener(view2 -> {
            // The listener is notified before dismiss, so it runs while the dialog is still
            // showing.
            onDialogListener.onClick(1);
            dismiss();
        });

        TextView contentTv = findViewById(R.id.tv_content);
        TextView rightBtn = findViewById(R.id.tv_confirm);
        contentTv.setText(content);
        // Only a non-empty string overrides the confirm button's text.
        if (rightTxt.length() > 0) {
            rightBtn.setText(rightTxt);
        }
    }


}
