/*
 * An XPopup centered popup whose only job is to name its layout resource through getImplLayoutId;
 * the library builds the popup's content from that layout.
 */
package com.platform.carbon.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.platform.carbon.R;

/**
 * 网页加载中的居中提示，由页面在开始加载时 show、加载完成时 dismiss
 */
public class LoadingDialog extends CenterPopupView {

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_web_loading;
    }
}
