/*
 * A centered dialog that picks its icon, title and body text from the result code given to the
 * constructor. onCreate fills the views once, so the code cannot change how the dialog looks after
 * it is built.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.carbon.R;

/**
 * T3 出行账号绑定结果：type 1 成功，其他为失败。按钮关闭弹窗。
 */
public class T3BindResultDialog extends BaseDialog {

    private final int type;

    public T3BindResultDialog(Context context, int type) {
        super(context);
        setContentView(R.layout.dialog_t3_bind_result);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        ImageView ivIcon = findViewById(R.id.iv_icon);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        // Only the exact value 1 counts as success. 0, negative values or any other code take the
        // failure branch; for example, type 2 shows the fail icon and text.
        if (type == 1) {
            ivIcon.setImageResource(R.mipmap.ic_t3_bind_success);
            tvTitle.setText("绑定成功");
            tvContent.setText("T3出行账号已绑定，乘坐T3出行即可获得碳能量");
        } else {
            ivIcon.setImageResource(R.mipmap.ic_t3_bind_fail);
            tvTitle.setText("绑定失败");
            tvContent.setText("T3出行账号绑定失败，请稍后再试");
        }
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
