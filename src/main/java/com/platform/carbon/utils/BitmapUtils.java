/*
 * Snapshots a view into a Base64 PNG string so it can be passed as text.
 */
package com.platform.carbon.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * 位图工具
 */
public class BitmapUtils {

    /**
     * 把View当前的样子画成PNG并转为Base64；View还没有尺寸时返回空串
     */
    public static String getViewBase64(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return "";
        }
        // ARGB_8888 keeps transparency, and PNG is lossless, so the quality value 100 has no
        // effect.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Recycled once the bytes are in the stream; NO_WRAP yields one line with no breaks.
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
