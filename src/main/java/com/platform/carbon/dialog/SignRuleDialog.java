/*
 * Shows a centred dialog built from the sign-rule layout. Its confirm text closes it. The views
 * are looked up in `onCreate`, so the confirm listener is attached only once the dialog is first
 * shown.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.platform.carbon.R;

public class SignRuleDialog extends BaseDialog {

    private TextView mTvContent;
    private TextView mTvConfirm;


    public SignRuleDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_sign_rule);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        initView();
        // `initView` must run first, or `mTvConfirm` would still be null here.
        mTvConfirm.setOnClickListener(v -> {
           dismiss();
        });
    }

    private void initView() {
        mTvContent=findViewById(R.id.tv_content);
        mTvConfirm=findViewById(R.id.tv_confirm);
    }
}
