/*
 * Presents three tappable choices and turns a tap into an integer for the caller's OnSelect. The
 * constructor stores the listener and sets the layout, and onCreate finds the rows and attaches
 * one click handler to each.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.platform.carbon.R;

/**
 * 选择图片来源的底部弹窗：拍照回调 0，从相册选择回调 1，取消只关闭。
 */
public class ChooseImgDialog extends BaseDialog {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_GALLERY = 1;

    /**
     * No handler checks this for null before calling it, so callers must always pass a listener.
     */
    private final OnSelect onSelect;

    public ChooseImgDialog(Context context, OnSelect onSelect) {
        super(context);
        this.onSelect = onSelect;
        setContentView(R.layout.dialog_choose_img);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvCamera = findViewById(R.id.tv_camera);
        TextView tvGallery = findViewById(R.id.tv_gallery);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCamera.setOnClickListener(v -> {
            // The dialog is closed before the callback runs, so whatever the callback opens starts
            // with this dialog already gone.
            dismiss();
            onSelect.onSelect(TYPE_CAMERA);
        });
        tvGallery.setOnClickListener(v -> {
            dismiss();
            onSelect.onSelect(TYPE_GALLERY);
        });
        tvCancel.setOnClickListener(v -> dismiss());
    }

    public interface OnSelect {
        void onSelect(int type);
    }
}
