/*
 * A centered notice dialog with no state. The constructor sets its layout, and onCreate centers
 * the window and makes the confirm text close the dialog without any callback to the caller.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.platform.carbon.R;

/**
 * 解除授权成功提示，按钮关闭弹窗。
 */
public class UnBindSuccessDialog extends BaseDialog {

    public UnBindSuccessDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_unbind_success);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
