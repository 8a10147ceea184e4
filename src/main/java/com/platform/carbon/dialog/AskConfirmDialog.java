/*
 * Simple notice popup whose layout depends on the constructor: content only, or a title plus
 * content using a different layout. onCreate centres the window and initView fills in the text.
 * The confirm button only dismisses the dialog.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.listener.OnDialogListener;

/**
 * 二次弹窗提醒
 */
public class AskConfirmDialog extends BaseDialog {
    OnDialogListener.OnStringViewListener onStringListener;


    String content;
    String title;

    private TextView tvContent;
    private TextView tvTitle;
    private TextView tvConfirm;

    /**
     * setContentView runs in the constructor, so the views exist by the time onCreate calls
     * initView.
     */
    public AskConfirmDialog(Context context, String content) {
        super(context);
        setContentView(R.layout.dialog_ask_confirm);
        this.content = content;
    }

    /**
     * 带标题的弹窗
     *
     * @param context
     * @param title
     * @param content
     */
    public AskConfirmDialog(Context context, String title, String content) {
        // Picks the title-bearing layout and stores both strings for initView to show.
        super(context);
        setContentView(R.layout.dialog_ask_confirm_vip);
        this.content = content;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.CENTER);//可以设置显示的位置
        initView();
    }

    private void initView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);

        // findViewById returns null when the inflated layout has no tv_title, so the check lets
        // one initView serve both layouts.
        if (null != tvTitle) {
            tvTitle.setText(title);
        }
        /**
         * 确认
         */
        tvConfirm.setOnClickListener(v -> {
            // Closing is the only effect of the confirm tap; no callback is invoked.
            dismiss();

        });
        tvContent.setText(content);

    }

}
