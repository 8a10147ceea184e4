package com.platform.carbon.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.platform.carbon.R;

/**
 * 六边形头像：用 PentagonaltTransform 把图片裁成内接于视图宽度的六边形；地址为空时显示默认头像。
 */
public class PentagonalView extends AppCompatImageView {

    public PentagonalView(Context context) {
        super(context);
    }

    public PentagonalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PentagonalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadUrlImg(String url) {
        // 变换需要边长，等布局完成后按实际宽度加载
        post(() -> {
            int size = getWidth() > 0 ? getWidth() : (int) (64 * getResources().getDisplayMetrics().density);
            Object model = TextUtils.isEmpty(url) ? (Object) R.drawable.ic_user_avatar_default_white : url;
            Glide.with(this)
                    .load(model)
                    .transform(new PentagonaltTransform(size))
                    .into(this);
        });
    }
}
