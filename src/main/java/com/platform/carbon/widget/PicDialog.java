/*
 * Shows an image from a URL in a centered XPopup dialog with the dialog_share_poster layout. The
 * URL is fixed at construction and loaded with Glide into iv_pic when the popup is created, and
 * tapping tv_close dismisses the dialog.
 */
package com.platform.carbon.widget;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.CenterPopupView;
import com.platform.carbon.R;

/**
 * 保存分享海报时展示海报图片的居中弹窗
 */
public class PicDialog extends CenterPopupView {

    private final String picUrl;

    public PicDialog(@NonNull Context context, String picUrl) {
        super(context);
        this.picUrl = picUrl;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_share_poster;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView ivPic = findViewById(R.id.iv_pic);
        Glide.with(getContext()).load(picUrl).into(ivPic);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
    }
}
