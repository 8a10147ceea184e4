/*
 * Downloads an image on a ThreadManager worker, decodes it to a Bitmap and writes it as a PNG into
 * the shared Pictures/lcago collection through MediaStore, then posts a success or failure toast
 * to the main thread. saveToAlbum inserts a pending entry, writes the bytes, and only then clears
 * the pending flag. If anything fails after the insert, the entry is deleted so no empty file is
 * left in the album. An empty address returns at once with no toast.
 */
package com.platform.carbon.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.platform.carbon.R;
import com.platform.clib.thread.ThreadManager;
import com.platform.clib.utils.ToastUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Android 10 及以上保存网络图片：下载后通过 MediaStore 写入系统相册 Pictures/lcago
 */
public class DonwloadSaveImg {

    public static void donwloadImg(Context context, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // The application context is kept so the background work does not hold an Activity while
        // the download runs.
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ThreadManager.getInstance().execute(() -> {
            boolean success = false;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(imgUrl).openConnection();
                conn.setDoInput(true);
                conn.connect();
                Bitmap bitmap;
                // The stream is closed and the connection disconnected even if decoding throws.
                // decodeStream returns null for data it cannot decode, which counts as failure.
                try (InputStream is = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    conn.disconnect();
                }
                if (bitmap != null) {
                    success = saveToAlbum(appContext, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied into a final local so the posted lambda can capture it.
            final boolean saved = success;
            mainHandler.post(() -> ToastUtil.showText(appContext,
                    saved ? R.string.txt_picture_save_success : R.string.txt_picture_save_failed));
        });
    }

    private static boolean saveToAlbum(Context context, Bitmap bitmap) {
        long timestamp = System.currentTimeMillis();
        // The name carries the local time to the second in yyyyMMdd-HHmmss form; DATE_ADDED below
        // is the same moment in seconds.
        String displayName = "lcago_" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(timestamp)) + ".png";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "lcago");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_ADDED, timestamp / 1000);
        // IS_PENDING set to 1 keeps the entry hidden from other apps until the bytes are written
        // and the flag is cleared at the end.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // A null stream or a failed compress removes the inserted row so the album gets no
            // broken entry.
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                resolver.delete(uri, null, null);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            resolver.delete(uri, null, null);
            return false;
        }
        values.clear();
        values.put(MediaStore.Images.Media.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        return true;
    }
}
