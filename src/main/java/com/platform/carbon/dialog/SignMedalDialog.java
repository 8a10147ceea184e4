/*
 * Shows a sign-in medal with its large image, name, target day count and tag, in a centered
 * dialog. The share and update icons each report a fixed index to the listener and then close the
 * dialog. Tapping the background closes it without any callback.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.bean.MedalDetailBean;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.utils.GlideUtil;

public class SignMedalDialog extends BaseDialog {

    private LinearLayout rlParent;
    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvTitle;
    private TextView tvSubmit;
    private LinearLayout llTarget;
    private TextView tvTarget;
    private TextView tvCurrent;
    private ImageView ivShare;
    private ImageView ivUpdate;

    MedalDetailBean bean;
    /**
     * Receives 0 for share and 1 for update; it is called without a null check, so it must be
     * non-null.
     */
    OnDialogListener.OnIntListener onDialogListener;

    public SignMedalDialog(Context context, OnDialogListener.OnIntListener onDialogListener, MedalDetailBean bean) {
        super(context);
        setContentView(R.layout.dialog_sign_medal);

        this.onDialogListener = onDialogListener;
        this.bean = bean;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        initView();


    }

    private void initView() {
        rlParent = findViewById(R.id.rl_parent);
        ivLogo = findViewById(R.id.iv_logo);
        tvName = findViewById(R.id.tv_name);
        tvTitle = findViewById(R.id.tv_title);
        tvSubmit = findViewById(R.id.tv_submit);
        llTarget = findViewById(R.id.ll_target);
        tvTarget = findViewById(R.id.tv_target);
        tvCurrent = findViewById(R.id.tv_current);
        ivShare = findViewById(R.id.iv_share);
        ivUpdate = findViewById(R.id.iv_update);


        // A tap on the parent layout only closes the dialog; the listener is not told.
        rlParent.setOnClickListener(view -> {

            this.dismiss();
        });

        // The callback runs before dismiss, so the listener acts while the dialog is still
        // showing.
        ivShare.setOnClickListener(view -> {
            onDialogListener.onClick(0);
            this.dismiss();
        });

        ivUpdate.setOnClickListener(view -> {
            onDialogListener.onClick(1);
            this.dismiss();
        });

        // bean must be non-null, because its fields are read directly to fill the views.
        GlideUtil.getInstance().loadImage(ivLogo, bean.getBigImage());
        tvName.setText(bean.getMedalName());
        // The target count is joined between the two fixed strings; a target of 7 gives "累计签到7天".
        tvTarget.setText("累计签到" + bean.getTargetNum() + "天");
        tvSubmit.setText(bean.getTag());
    }
}
