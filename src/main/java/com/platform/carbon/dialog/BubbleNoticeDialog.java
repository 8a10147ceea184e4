/*
 * Centered notice about bubble points that shows an image and a dismiss button. Building its views
 * also stores a BUBBLE_NOTICE flag through MyApplication, so the flag is saved whenever the dialog
 * is created, not when it is dismissed. The image height is set once, on the first layout pass,
 * from the image's measured width.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.app.MyApplication;

/**
 * 泡泡积分相关的个人信息显示的弹窗
 */
public class BubbleNoticeDialog extends BaseDialog {

    private LinearLayout llParent;//内容页面的主要布局
    private ImageView ivBubbleShow;//显示泡泡积分使用方法的图片
    private TextView btKnow;//知道了按钮


    public BubbleNoticeDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_bubble_notice);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.CENTER);//可以设置显示的位置
        initView();


    }

    //控件初始化
    private void initView() {
        // Runs on every creation, so each showing writes the flag again.
        MyApplication.saveString("BUBBLE_NOTICE", "ok");
        llParent = findViewById(R.id.ll_parent);
        ivBubbleShow = findViewById(R.id.iv_bubble_show);
        btKnow = findViewById(R.id.bt_know);
        btKnow.setOnClickListener(view -> {
            dismiss();
        });

        // The width is only known after layout, so the height is set inside a global layout
        // callback. For example, a width of 292 gives a height of 200.
        ivBubbleShow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                //按照图片的固定宽高比计算
                int width = ivBubbleShow.getWidth();
                //计算出高度
                ivBubbleShow.getLayoutParams().height = (int) (width / 1.46);
                // Removing the listener makes the resize happen only once, so later layout passes
                // do not recompute the height.
                ivBubbleShow.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
    }

}
