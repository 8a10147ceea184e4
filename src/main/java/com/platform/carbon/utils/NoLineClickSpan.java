package com.platform.carbon.utils;

import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;

import com.platform.carbon.function.WebActivityStartConstructor;

/**
 * 无下划线的可点击文字：点击后在网页页面打开 url。文字颜色不改，由调用方另加的 ForegroundColorSpan 决定。
 * (Written out in full: this package has its own class named ClickableSpan.)
 */
public class NoLineClickSpan extends android.text.style.ClickableSpan {

    private final String url;

    public NoLineClickSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(@NonNull View widget) {
        WebActivityStartConstructor.start(widget.getContext(), url);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // No link colour and no underline.
        ds.setUnderlineText(false);
    }
}
