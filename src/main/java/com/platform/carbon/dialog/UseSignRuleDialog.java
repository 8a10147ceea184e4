/*
 * A static rule notice with no state or callback. The layout holds the text, onCreate centers the
 * window, and the confirm text only dismisses the dialog.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.platform.carbon.R;

/**
 * 补签卡使用规则弹窗，规则文字在布局中，"我知道了"关闭。
 */
public class UseSignRuleDialog extends BaseDialog {

    public UseSignRuleDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_use_sign_rule);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        findViewById(R.id.tv_confirm).setOnClickListener(view -> dismiss());
    }
}
