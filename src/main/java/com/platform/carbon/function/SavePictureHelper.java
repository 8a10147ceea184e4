/*
 * Saves pictures from a URL or a base64 string into the device gallery, and can show a popup that
 * offers to save a picture or copy its link. Each public entry point returns early on empty input,
 * asks for storage permissions, shows a ProgressDialog, then does the work on a ThreadManager
 * thread. On API 29 and lower the worker writes a PNG into AppConfig.PICTURE_DIR and asks the
 * media scanner to index it. Above 29 it inserts a pending MediaStore row, streams the PNG into
 * it, then publishes it, deleting the row if writing fails. Every outcome is posted back to the UI
 * thread to hide the dialog and show a toast, so the context must be an Activity.
 */
package com.platform.carbon.function;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.platform.carbon.R;
import com.platform.carbon.utils.CommonUtil;
import com.platform.clib.app.AppConfig;
import com.platform.clib.permission.AndPermission;
import com.platform.clib.thread.ThreadManager;
import com.platform.clib.utils.FileUtil;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.TimeUtils;
import com.platform.clib.utils.ToastUtil;
import com.platform.clib.view.PopupWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SavePictureHelper {
    public static final String TAG = SavePictureHelper.class.getSimpleName();
    /**
     * Holds the popup most recently built by showDialog so the click handlers can dismiss it; each
     * call replaces it.
     */
    private PopupWindow popupWindow;
    private Context context;

    public SavePictureHelper(Context context) {
        this.context = context;
    }

    /**
     * fileName is used only by the save button; the copy button never touches url and just calls
     * copyListener.
     */
    public void showDialog(final String url, final String fileName, final OnPictureCopyListener copyListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popup_save_web_picture, null);
        popupWindow = new PopupWindow(context).setView(view).init();

        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvBtn1 = view.findViewById(R.id.tv_btn1);
        TextView tvBtn2 = view.findViewById(R.id.tv_btn2);

        tvTitle.setText("图片");
        tvBtn1.setText("保存图片");
        tvBtn2.setText("复制链接");

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first so the popup is gone before the permission prompt and progress
                // dialog appear.
                popupWindow.dismiss();
                startLoad(url, fileName);
            }
        });
        tvBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (copyListener != null) {
                    copyListener.onPictureCopy();
                }
            }
        });

        popupWindow.show();
    }

    /**
     * 开始下载图片
     *
     * @param url
     */
    public void startLoad(String url) {
        // The default name is a fixed prefix, the current date from TimeUtils, and an extension
        // that CommonUtil derives from the URL.
        startLoad(url, "网页图片_保存日期_" + TimeUtils.date2String(new Date()) + CommonUtil.getPictureExtension(url));
    }

    /**
     * 开始下载图片
     *
     * @param url
     */
    public void startLoad(String url, String fileName) {
        // A null or empty URL returns at once, with no permission prompt and no dialog.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        AndPermission.with(context).runtime().permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(permissions -> {
                    // The save goes ahead only if the granted list holds at least two entries, the
                    // two requested permissions; otherwise no dialog is shown and nothing
                    // downloads.
                    if (permissions != null && permissions.size() >= 2) {
                        ProgressDialog.show(context);
                        loadPicture(url, fileName);
                    }
                }).start();
    }

    /**
     * 保存图片文件
     *
     * @param base64String
     */
    public void savePicFile(String base64String) {
        // With no URL to go by, the extension is derived from an empty string.
        savePicFile(base64String, "网页图片_保存日期_" + TimeUtils.date2String(new Date()) + CommonUtil.getPictureExtension(""));
    }

    public void savePicFile(String base64, String fileName) {
        if (TextUtils.isEmpty(base64)) {
            return;
        }

        AndPermission.with(context).runtime().permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(permissions -> {
                    if (permissions != null && permissions.size() >= 2) {
                        ProgressDialog.show(context);
                        // The dialog shown here is hidden by startSavePicture on each of its
                        // outcomes.
                        startSavePicture(base64, fileName);
                    }
                }).start();
    }

    private void startSavePicture(String base64, String fileName) {
        ThreadManager.getInstance().execute(() -> {
            try {
                // Drops everything up to and including the first comma, so a data URL such as
                // "data:image/png;base64,QUJD" decodes only "QUJD". With no comma, indexOf gives
                // -1, +1 gives 0, and the whole string is decoded. Invalid base64 throws, and the
                // outer catch shows the failure toast.
                byte[] decode = Base64.decode(base64.substring(base64.indexOf(",") + 1) , android.util.Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);

                // API 29 and lower write straight to a file path; newer levels go through
                // MediaStore.
                if (Build.VERSION.SDK_INT <= 29) {
                    // A null bitmap means the bytes were not a readable image; throwing sends
                    // control to the outer catch and its failure toast.
                    if (bitmap == null) {
                        throw new IOException("Failed to decode");
                    }
                    // PICTURE_DIR is joined to fileName with no separator added, and missing
                    // parent folders are created first.
                    File file = new File(AppConfig.PICTURE_DIR + fileName);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    if (file.exists()) {
                        file.createNewFile();
                    }

                    // FileOutputStream truncates an existing file, so saving again under the same
                    // name overwrites it.
                    try (OutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    }

                    ((Activity) context).runOnUiThread(() -> {
                        // Runs on the main thread because the dialog, toast and broadcast touch
                        // UI; the scan broadcast lets gallery apps see the new file.
                        ProgressDialog.hide();
                        ToastUtil.showText(context, R.string.txt_picture_save_success);
                        try {
                            // A failed broadcast is only logged, so the success toast already
                            // shown stands.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(file));
                            context.sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                } else {
                    // One timestamp feeds both the display name and the date columns; dividing by
                    // 1000 turns milliseconds into the seconds MediaStore expects, and the expiry
                    // is the same moment plus one day.
                    Long timestamp = System.currentTimeMillis();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
                    // The display name comes from the time, not from fileName, so the argument is
                    // ignored on this branch.
                    String displayName = String.format("lcago_%s.png", simpleDateFormat.format(new Date(timestamp)));

                    ContentValues values = new ContentValues();
                    // The key comes through MediaStore.Audio.Media but is the shared MediaColumns
                    // RELATIVE_PATH column, so the image goes into Pictures/lcago.
                    values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "lcago");
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    values.put(MediaStore.Images.Media.DATE_ADDED, timestamp / 1000);
                    values.put(MediaStore.Images.Media.DATE_MODIFIED, timestamp / 1000);
                    values.put(MediaStore.Images.Media.DATE_EXPIRES, (timestamp + DateUtils.DAY_IN_MILLIS) / 1000);
                    // While IS_PENDING is 1 the item is hidden from other apps; with the expiry
                    // date set, the system can clear it if it is never finished.
                    values.put(MediaStore.Images.Media.IS_PENDING, 1);

                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    try {
                        try (OutputStream out = resolver.openOutputStream(uri)) {
                            // A false return from compress becomes an IOException; a null bitmap
                            // throws here as well, and both end in the catch below.
                            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                                throw new IOException("Failed to compress");
                            }
                        }

                        // Clearing the values first means the update changes only the pending flag
                        // and the expiry: it publishes the picture and removes its expiry so it is
                        // kept.
                        values.clear();
                        values.put(MediaStore.Images.Media.IS_PENDING, 0);
                        values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
                        resolver.update(uri, values, null, null);

                        ((Activity) context).runOnUiThread(() -> {
                            ProgressDialog.hide();
                            ToastUtil.showText(context, R.string.txt_picture_save_success);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Removes the half-written pending row so no broken entry stays in the
                        // gallery.
                        resolver.delete(uri, null, null);
                        ((Activity) context).runOnUiThread(() -> {
                            ProgressDialog.hide();
                            ToastUtil.showText(context, R.string.txt_picture_save_failed);
                        });
                    }
                }
            } catch (Exception e) {
                // Catches decode errors and every failure on the API 29 and lower branch, and
                // always hides the dialog before showing the failure toast.
                e.printStackTrace();
                ((Activity) context).runOnUiThread(() -> {
                    ProgressDialog.hide();
                    ToastUtil.showText(context, R.string.txt_picture_save_failed);
                });
            }
        });
    }

    /**
     * 加载图片
     *
     * @param filePath
     * @return
     * @throws IOException
     */
    public static Bitmap decodeFile(String filePath) throws IOException {
        // Two passes: the first reads only the bounds, the second decodes with a power-of-two
        // sample size chosen so the longest side comes near 600.
        Bitmap b = null;
        int IMAGE_MAX_SIZE = 600;

        File f = new File(filePath);

        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and returns
        // no pixels, so the file must be opened again for the real decode.
        o.inJustDecodeBounds = true;

        FileInputStream fis = new FileInputStream(f);
        BitmapFactory.decodeStream(fis, null, o);
        fis.close();

        int scale = 1;
        // Images of 600 or less on both sides keep scale 1 and decode at full size.
        if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
            // Takes the rounded log base 0.5 of 600 divided by the longest side, as a power of
            // two. For 2400: 0.25 gives 2, so scale 4 and about 600. For 1300: 0.46 gives 1.1,
            // which rounds to 1, so scale 2 and 650. Because of the rounding, the result can end
            // up above 600.
            scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
        }

        //Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // The scale is already a power of two, the form BitmapFactory applies in full.
        o2.inSampleSize = scale;
        FileInputStream fis2 = new FileInputStream(f);
        b = BitmapFactory.decodeStream(fis2, null, o2);
        fis2.close();
        return b;
    }

    /**
     * 加载网络图片
     *
     * @param imageUrl
     */
    private void loadPicture(String imageUrl, String fileName) {
        // Same save steps as startSavePicture, but the bitmap comes from an HTTP download; keep
        // both in step when changing either.
        ThreadManager.getInstance().execute(() -> {
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                // getInputStream throws on HTTP error responses, and the outer catch turns that
                // into the failure toast.
                InputStream is = conn.getInputStream();
                // If the response cannot be decoded, the bitmap is null and saving throws. The
                // outer catch then shows the save-failed toast.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // The stream is closed right after decoding; the rest works only on the in-memory
                // bitmap.
                is.close();

                if (Build.VERSION.SDK_INT <= 29) {
                    if (bitmap == null) {
                        throw new IOException("Failed to decode");
                    }
                    // The legacy branch saves under fileName inside PICTURE_DIR, with parent
                    // folders created as needed.
                    File file = new File(AppConfig.PICTURE_DIR + fileName);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    if (file.exists()) {
                        file.createNewFile();
                    }

                    try (OutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    }

                    ((Activity) context).runOnUiThread(() -> {
                        ProgressDialog.hide();
                        ToastUtil.showText(context, R.string.txt_picture_save_success);
                        try {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(file));
                            context.sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                } else {
                    Long timestamp = System.currentTimeMillis();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
                    // As in startSavePicture, the MediaStore branch names the file from the
                    // current time and ignores fileName.
                    String displayName = String.format("lcago_%s.png", simpleDateFormat.format(new Date(timestamp)));

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "lcago");
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    values.put(MediaStore.Images.Media.DATE_ADDED, timestamp / 1000);
                    values.put(MediaStore.Images.Media.DATE_MODIFIED, timestamp / 1000);
                    values.put(MediaStore.Images.Media.DATE_EXPIRES, (timestamp + DateUtils.DAY_IN_MILLIS) / 1000);
                    values.put(MediaStore.Images.Media.IS_PENDING, 1);

                    ContentResolver resolver = context.getContentResolver();
                    // The row is inserted pending and is published or deleted by the steps below.
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    try {
                        try (OutputStream out = resolver.openOutputStream(uri)) {
                            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                                throw new IOException("Failed to compress");
                            }
                        }

                        values.clear();
                        values.put(MediaStore.Images.Media.IS_PENDING, 0);
                        values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
                        resolver.update(uri, values, null, null);

                        ((Activity) context).runOnUiThread(() -> {
                            ProgressDialog.hide();
                            ToastUtil.showText(context, R.string.txt_picture_save_success);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Deletes the pending row when writing fails, so no empty entry remains.
                        resolver.delete(uri, null, null);
                        ((Activity) context).runOnUiThread(() -> {
                            ProgressDialog.hide();
                            ToastUtil.showText(context, R.string.txt_picture_save_failed);
                        });
                    }
                }
            } catch (Exception e) {
                // Catches network, decode and legacy-branch write failures, and always hides the
                // dialog.
                e.printStackTrace();
                ((Activity) context).runOnUiThread(() -> {
                    ProgressDialog.hide();
                    ToastUtil.showText(context, R.string.txt_picture_save_failed);
                });
            }
        });
    }

    /**
     * 加载网络图片
     *
     * @param imageUrl
     */
    private void startLoadPicture(String imageUrl, String fileName) {
        // Fetches through Glide instead of HttpURLConnection and copies the downloaded bytes
        // unchanged, with no PNG re-encoding. It always writes to PICTURE_DIR, whatever the API
        // level.
        ThreadManager.getInstance().execute(() -> {
            try {
                // submit().get() blocks this worker thread until Glide has the file, which is why
                // it runs inside ThreadManager.
                File downloadFile = Glide.with(context).downloadOnly().load(imageUrl).submit().get();

                File file = new File(AppConfig.PICTURE_DIR + fileName);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                if (file.exists()) {
                    file.createNewFile();
                }

                // The copy keeps the original encoding, so the extension in fileName should match
                // the downloaded format.
                FileUtil.copyFile(downloadFile, file);
                ((Activity) context).runOnUiThread(() -> {
                    ProgressDialog.hide();
                    ToastUtil.showText(context, R.string.txt_picture_save_success);

                    try {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        context.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                ((Activity) context).runOnUiThread(() -> {
                    // On failure this only hides the dialog and shows the toast; unlike the other
                    // workers, it does not print the exception.
                    ProgressDialog.hide();
                    ToastUtil.showText(context, R.string.txt_picture_save_failed);
                });
            }
        });
    }

    /**
     * 判断是否存在该文件
     *
     * @param fileName
     * @return
     */
    public boolean isFileExists(String fileName) {
        // Looks only at PICTURE_DIR plus fileName, the path used on API 29 and lower; files saved
        // through MediaStore are named lcago_ plus the time instead.
        return FileUtil.isFileExists(AppConfig.PICTURE_DIR + fileName);
    }


    /**
     * 点击复制链接时回调
     */
    public interface OnPictureCopyListener {
        /**
         * Called after the popup has been dismissed when the copy-link button is tapped; copying
         * the link is left to the implementer.
         */
        void onPictureCopy();
    }

}
