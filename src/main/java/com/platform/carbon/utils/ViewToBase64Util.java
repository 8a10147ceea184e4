/*
 * Renders a view into a PNG the size of the screen and returns it as Base64 text. The view is
 * captured through its drawing cache and drawn onto a canvas the size of the display. The canvas
 * background is either a resource image stretched to the screen at the given alpha, or plain
 * white. In both cases the view is centred vertically at the left edge. The bitmaps are recycled
 * once encoding is done.
 */
package com.platform.carbon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;

public class ViewToBase64Util {

    /**
     * 将View转换为带拉伸背景的Base64字符串
     * @param context 上下文
     * @param view 任意继承自View的控件
     * @param windowManager 界面管理器，主用于获取界面高宽
     * @param bgResId 底图资源id
     * @param Bgdeep 透明度，0-255
     * @return 将View转换为Base64字符串
     */
    public static String viewToBase64WithStretchedBg(Context context, View view,WindowManager windowManager,
                                                          int bgResId, int Bgdeep) {
//       获取屏幕尺寸
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;   // 屏幕高度（像素）

      //   从 View 获取 Bitmap
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();
        // The cache bitmap is copied before the cache is disabled, because disabling the cache can
        // release it. A null cache leaves viewBitmap null, and then only the background is drawn.
        Bitmap viewBitmap = drawingCache != null ? Bitmap.createBitmap(drawingCache) : null;
        view.setDrawingCacheEnabled(false);

        // The output always has the display's pixel size, whatever size the view has.
        Bitmap overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(overlayBitmap);

        if(bgResId != 0){
            // 加载底图
            Bitmap plusBitmap = BitmapFactory.decodeResource(context.getResources(), bgResId);
            // 将当前底图拉伸到屏幕高宽
            Rect srcRect = new Rect(0, 0, plusBitmap.getWidth(), plusBitmap.getHeight());
            Rect destRect = new Rect(0, 0, width, height); // 目标区域，用于拉伸效果
            // 创建透明度
            Paint paint = new Paint();
            // Bgdeep is the background alpha, from 0 (transparent) to 255 (opaque). The overlay
            // starts fully transparent, so a low alpha leaves the image faint over transparency,
            // not over white.
            paint.setAlpha(Bgdeep);
            paint.setFilterBitmap(true);
            // 使用 Canvas 来叠加两个图片
            overlayCanvas.drawBitmap(plusBitmap, srcRect, destRect, paint);
            plusBitmap.recycle();

            // 将viewBitmap绘制到页面，垂直居中
            if(viewBitmap != null) {
                int offsetX = (width - viewBitmap.getWidth()) / 2;
                int offsetY = (height - viewBitmap.getHeight()) / 2;
                int newHeight = viewBitmap.getHeight();
                int esOfSDWid = plusBitmap.getWidth() / viewBitmap.getWidth();
                int newWidth = viewBitmap.getWidth();
                // 目标矩形区域
                Rect newDestRect = new Rect(0, offsetY, newWidth, offsetY + newHeight);
                // The view is drawn at its own size, with its left edge at 0 and its top at
                // offsetY. For example, a 2000-pixel screen and an 800-pixel view put the view
                // from 600 to 1400.
                overlayCanvas.drawBitmap(viewBitmap, null, newDestRect, null);
            }
        }else {
            overlayCanvas.drawColor(Color.WHITE); // 设置背景色为白色
            if (viewBitmap != null) {
                // Uses the same vertical centring as the image branch, drawn at x 0 over the white
                // fill.
                overlayCanvas.drawBitmap(viewBitmap, 0, (height - viewBitmap.getHeight()) / 2, null);
            }
        }

        // 将合并后的Bitmap转换为Base64字符串
        String base64String = bitmapToBase64(overlayBitmap);
        // 清理资源
        if (viewBitmap != null) {
            viewBitmap.recycle();
        }
        // The overlay is recycled only after encoding, since compress has to read its pixels.
        overlayBitmap.recycle();
        return base64String;
    }

    /**
     *  Bitmap 转换为 Base64 字符串
     * @param bitmap 位图
     * @return 转换后字符串
     */
    private static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 65 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 65, byteArrayOutputStream);
        // Base64.DEFAULT inserts line breaks into the encoded text.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }
}
