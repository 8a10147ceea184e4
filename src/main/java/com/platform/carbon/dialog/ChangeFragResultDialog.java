/*
 * Centered result dialog with a fixed layout and no callbacks. Its confirm button only closes it.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.platform.carbon.R;

public class ChangeFragResultDialog extends BaseDialog {

    public ChangeFragResultDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_change_frag_result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        findViewById(R.id.tv_confirm).setOnClickListener(view2 -> {
            dismiss();
        });
    }


}
