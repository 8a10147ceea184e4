/*
 * Shows a centered task dialog whose buttons report integer codes to the caller's OnIntListener: 0
 * from the get button, which also closes the dialog, 1 from the jump button in its initial state,
 * and 2 once the jump button has been restyled to its alternate state. The alternate state is
 * applied at creation when taskStatus is 1, or later through setStatus, which also replaces the
 * content text. The constructor only stores its arguments and views are looked up in onCreate, so
 * setStatus needs the dialog to have been created first.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.listener.OnDialogListener;

/**
 * 盲盒任务
 */
public class BlindTaskDialog extends BaseDialog {

    private TextView tvContent;
    private TextView btJump;
    private TextView btGet1;
    String content;
    int taskStatus;
    OnDialogListener.OnIntListener onDialogListener;
    private ImageView ivClose;

    public BlindTaskDialog(Context context, String content, int taskStatus, OnDialogListener.OnIntListener onDialogListener) {
        super(context);
        setContentView(R.layout.dialog_blind_task);
        this.content = content;
        this.taskStatus = taskStatus;
        this.onDialogListener = onDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {
        btJump = findViewById(R.id.bt_jump);
        tvContent = findViewById(R.id.tv_energy);
        btGet1 = findViewById(R.id.bt_get1);
        ivClose = findViewById(R.id.iv_close);
        // A taskStatus of 1 selects the alternate jump button; any other value keeps the layout's
        // default look and reports code 1 on click.
        if (taskStatus == 1) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btJump.getLayoutParams();
            // The cast truncates the converted 40 dp value to whole pixels.
            layoutParams.height = (int) dp2px(40);
            layoutParams.weight = 1;
            btJump.setBackgroundResource(R.drawable.shape_30corner_e6e6);
            // Reassigning the mutated params applies the new height and weight to the button.
            btJump.setLayoutParams(layoutParams);
            btJump.setText("已刷新");
            btJump.setTextColor(context.getResources().getColor(R.color.white));
            btJump.setOnClickListener(v -> onDialogListener.onClick(2));
        }else{
            btJump.setOnClickListener(v -> onDialogListener.onClick(1));
        }

        // Code 0 reaches the listener before the dialog is dismissed.
        btGet1.setOnClickListener(v -> {
            onDialogListener.onClick(0);
            dismiss();
        });
        tvContent.setText(content);
        ivClose.setOnClickListener(v -> dismiss());
    }
    /**
     * Switches an already created dialog to the alternate state with the same styling as
     * initView's taskStatus 1 branch and shows taskName as content; after this the jump button
     * reports 2.
     */
    public void setStatus(String taskName){
        btJump.setText("已刷新");
        tvContent.setText(taskName);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btJump.getLayoutParams();
        layoutParams.height = (int) dp2px(40);
        layoutParams.weight = 1;
        btJump.setBackgroundResource(R.drawable.shape_30corner_e6e6);
        btJump.setLayoutParams(layoutParams);
        btJump.setTextColor(context.getResources().getColor(R.color.white));
        btJump.setOnClickListener(v -> onDialogListener.onClick(2));
    }
}
