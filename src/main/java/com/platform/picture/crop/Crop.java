package com.platform.picture.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

/**
 * 图片裁剪入口：打开 CropImageActivity，用户框选区域后把结果写到 destination，
 * 以 requestCode 6709 返回 RESULT_OK。
 * <pre>
 * Crop.of(Uri.fromFile(source), Uri.fromFile(target)).start(activity);
 * </pre>
 */
public class Crop {

    /** 裁剪页面的 requestCode */
    public static final int REQUEST_CROP = 6709;

    private final Uri source;
    private final Uri destination;

    private Crop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * @param source      原图
     * @param destination 裁剪结果写入位置（file:// 或 content://）
     */
    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /**
     * 由 Activity 接收结果，context 须为 Activity
     */
    public void start(Context context) {
        ((Activity) context).startActivityForResult(getIntent(context), REQUEST_CROP);
    }

    /**
     * 由 Fragment 接收结果
     */
    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(getIntent(context), REQUEST_CROP);
    }

    private Intent getIntent(Context context) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.setData(source);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        return intent;
    }
}
