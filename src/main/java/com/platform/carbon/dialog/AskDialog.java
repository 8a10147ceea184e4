/*
 * Shows a centered confirmation dialog with a main message, up to two optional sub-lines and
 * optional custom button labels. It reports confirm, and cancel when a cancel listener is given,
 * through string-view listeners. The constructors store the text and set the layout, but the views
 * are filled only in onCreate, so every field must be set before the dialog is first shown.
 * Sub-lines and labels default to empty strings, which leaves those views as the layout defines
 * them.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.listener.OnDialogListener;

public class AskDialog extends BaseDialog {
    private TextView tvCancel, tvConfirm, tvSub, tvSub2;
    OnDialogListener.OnStringViewListener onStringListener;
    /** Set only by the two-listener constructor; called by the cancel button. */
    OnDialogListener.OnStringViewListener onCancelListener;
    String content;
    String sub = "";
    String sub2 = "";
    String leftBt = "";
    String rightBt = "";
    private TextView tvContent;

    public AskDialog(Context context, OnDialogListener.OnStringViewListener onStringListener, String content) {
        super(context);
        this.setContentView(R.layout.dialog_ask);
        this.onStringListener = onStringListener;
        this.content = content;
    }

    public AskDialog(Context context, OnDialogListener.OnStringViewListener onStringListener, String content, String sub) {
        super(context);
        this.setContentView(R.layout.dialog_ask);
        this.onStringListener = onStringListener;
        this.content = content;
        this.sub = sub;
    }

    public AskDialog(Context context, OnDialogListener.OnStringViewListener onStringListener,
                     String content, String sub, String cancel, String confirm) {
        super(context);
        this.setContentView(R.layout.dialog_ask);
        this.onStringListener = onStringListener;
        this.content = content;
        this.sub = sub;
        this.leftBt = cancel;
        this.rightBt = confirm;
    }



    public AskDialog(Context context, OnDialogListener.OnStringViewListener onStringListener,
                     String content, String sub, String sub2, String cancel, String confirm) {
        super(context);
        this.setContentView(R.layout.dialog_ask);
        this.onStringListener = onStringListener;
        this.content = content;
        this.sub = sub;
        this.sub2 = sub2;
        this.leftBt = cancel;
        this.rightBt = confirm;
    }

    public AskDialog(Context context, OnDialogListener.OnStringViewListener onStringListener,
                     OnDialogListener.OnStringViewListener onCancelListener,
                     String content, String sub, String cancel, String confirm) {
        // Delegates to the six-argument constructor, so the layout and all text fields are set
        // exactly as they are there before the cancel listener is added.
        this(context, onStringListener, content, sub, cancel, confirm);
        this.onCancelListener = onCancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after BaseDialog.onCreate, which pins the window to the bottom at full screen
        // width. Resetting the gravity here keeps that width but centres the dialog.
        this.getWindow().setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvSub = findViewById(R.id.tv_sub);
        tvSub2 = findViewById(R.id.tv_sub2);
        tvCancel.setOnClickListener(view -> {
            if (onCancelListener != null) {
                onCancelListener.onClick(null, null);
            }
            dismiss();
        });
        tvConfirm.setOnClickListener(view -> {
            // The listener is called with two nulls and must not be null; cancel notifies only the
            // optional cancel listener.
            onStringListener.onClick(null, null);
            dismiss();
        });

        tvContent.setText(content);

        // sub, sub2 and leftBt must be non-null, because length() is called on each of them. An
        // empty string skips that line and leaves its view as the layout defines it.
        if (sub.length() > 0) {
            tvSub.setVisibility(View.VISIBLE);
            tvSub.setText(sub);
        }

        if(sub2.length()>0) {
            tvSub2.setVisibility(View.VISIBLE);
            tvSub2.setText(sub2);
        }

        // The labels are set only when leftBt is non-empty. A confirm label given with an empty
        // cancel label is ignored, and a cancel label given with an empty confirm label leaves the
        // confirm button blank.
        if (leftBt.length() > 0) {
            tvCancel.setText(leftBt);
            tvConfirm.setText(rightBt);
        }
    }
}
