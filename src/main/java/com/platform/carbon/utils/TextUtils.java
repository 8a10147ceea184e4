/*
 * Puts text on the system clipboard, replacing what was there, then shows a toast confirming the
 * copy.
 */
package com.platform.carbon.utils;

import android.content.ClipboardManager;
import android.content.Context;

import com.platform.clib.utils.ToastUtil;

public class TextUtils {

    public static void copyToClipboard(Context context, String text) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) context.getSystemService(  Context.CLIPBOARD_SERVICE  );
        // 将文本放到系统剪贴板里。
        cm.setText(text);
        ToastUtil.showText(context, "已复制到剪切板");
    }
}
