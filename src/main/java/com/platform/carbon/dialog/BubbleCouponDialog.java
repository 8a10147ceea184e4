/*
 * Shows a centered coupon dialog built from a fixed layout; onCreate centers the window, looks up
 * its views and makes the close icon dismiss the dialog.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.carbon.R;

/**
 * 气泡优惠券弹窗
 */
public class BubbleCouponDialog extends BaseDialog {

    private ImageView ivClose;
    private TextView tvTitle;
    private ImageView ivCoupon;
    private TextView tvDesc;
    private TextView tvContent;
    private TextView tvSub;
    private TextView tvGet;


    /**
     * The content view is set here so the lookups in onCreate find the layout's views.
     */
    public BubbleCouponDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_bubble_coupon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        initView();
    }

    /**
     * Views are looked up on every onCreate, after the content view set by the constructor.
     */
    private void initView() {
        ivClose = findViewById(R.id.iv_close);
        tvTitle = findViewById(R.id.tv_title);
        ivCoupon = findViewById(R.id.iv_coupon);
        tvDesc = findViewById(R.id.tv_desc);
        tvContent = findViewById(R.id.tv_content);
        tvSub = findViewById(R.id.tv_sub);
        tvGet = findViewById(R.id.tv_get);
        ivClose.setOnClickListener(v -> dismiss());
    }

}
