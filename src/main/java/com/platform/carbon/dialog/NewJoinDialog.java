/*
 * Runs a two-tap welcome popup. The first screen greets the user by nickname, with the name
 * coloured. A tap anywhere on the root layout switches to a second message and animates the centre
 * image into view. The next tap closes the dialog.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;

public class NewJoinDialog extends BaseDialog {
    TextView tvContent;
    ImageView ivCenter;
    RelativeLayout rlParent;
    /**
     * 0 while the greeting shows, 1 after the first tap; any tap while it is 1 dismisses the
     * dialog.
     */
    int step = 0;
    String img;

    public NewJoinDialog(Context context) {
        super(context);

        // Views are looked up right after the layout is set, so `onCreate` can use them.
        setContentView(R.layout.dialog_new_join);
        tvContent = (TextView) findViewById(R.id.tv_content);
        ivCenter = findViewById(R.id.iv_center);
        rlParent = findViewById(R.id.rl_parent);
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String str = "Hi,是" + Global.getUserInfoBean().getNickName() + "啊!";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);//定义一个SpannableStringBuilder对象
        // The span runs from index 4, just past the four characters of "Hi,是", to length minus 2,
        // before "啊!", so only the nickname is coloured.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#34CBC5")), 4, str.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  //设置指定位置textview的文字颜色
        tvContent.setText(spannableStringBuilder);

        rlParent.setOnClickListener(v -> {
            if (step == 0) {
                tvContent.setText("欢迎来到臻心镇\n点击【办事处】成为小镇镇长吧！");
                ivCenter.setVisibility(View.VISIBLE);

                // The centre image is made visible before the animation starts, so the animation
                // plays on a shown view.
                Animation itemAnimationSmall = AnimationUtils.loadAnimation(context,R.anim.anim_big);
                ivCenter.startAnimation(itemAnimationSmall);

                step = 1;
            } else {
                dismiss();
            }
        });
    }
}
