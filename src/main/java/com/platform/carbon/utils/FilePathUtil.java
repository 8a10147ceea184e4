/*
 * Builds a Uri for a new JPEG named from the current time in the picture directory, so another app
 * such as the camera can write into it.
 */
package com.platform.carbon.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.platform.clib.app.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FilePathUtil {
    /**
     * 创建一个文件Uri用于保存照片
     * @param context
     * @return 文件Uri
     */
    public static Uri getOutputMediaFileUri(Context context){
        File mediaFile=null;

        try {
            // If the external storage root is missing and can't be created, null is returned
            // before any name is built.
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
            Date date = new Date(System.currentTimeMillis());
            // Each name is Img_ plus 14 timestamp digits plus .jpg, so two calls within the same
            // second get the same name.
            String filename = "Img_" + new SimpleDateFormat("yyyyMMddHHmmss").format(date) + ".jpg";
            mediaStorageDir = new File(AppConfig.PICTURE_DIR);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            mediaFile = new File(mediaStorageDir, filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //为了更好兼容，7.0以上的写法
        Uri fileUri=null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a content Uri from FileProvider is used; its authority, package name
            // plus .provider, must match a provider declared in the manifest.
            fileUri= FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", mediaFile);
        } else {
            fileUri=Uri.fromFile(mediaFile);
        }
        return fileUri;
    }


}
