/*
 * Wraps image picking and compression behind static calls. Picking first asks for camera and
 * storage runtime permissions through AndPermission, and only once they are granted opens
 * MultiImageSelector in multi or single mode on the caller's Activity, which gets the result under
 * reqCode. Compression hands the files to Luban with one fixed set of limits, shows a
 * ProgressDialog from start to finish, and passes the outcome to the caller's listener. The
 * context must be an Activity, because each selector start casts it.
 */
package com.platform.carbon.function;

import android.app.Activity;
import android.content.Context;

import com.platform.carbon.listener.OnPictureCompressListener;
import com.platform.clib.permission.Action;
import com.platform.clib.permission.AndPermission;
import com.platform.clib.utils.ProgressDialog;
import com.platform.picture.luban.Luban;
import com.platform.picture.luban.OnCompressListener;
import com.platform.picture.luban.OnMultiCompressListener;
import com.platform.picture.selector.MultiImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    /**
     * 开始挑选图片
     *
     * @param context
     * @param originData 已经选中的数据
     * @param reqCode
     */
    public static void startPickFeedBack(final Context context, final ArrayList<String> originData, final int reqCode, final int selMaxNum) {
        // Only the granted path is handled: on denial the selector never opens and no result comes
        // back for reqCode.
        AndPermission.with(context).runtime().permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                startSelector(context, originData, reqCode, selMaxNum);
            }
        }).start();
    }

    /**
     * 开始挑选图片：type 0 为拍照（只返回新图片，由调用方追加），其他为相册（带上已选图片，返回全部）
     */
    public static void startPickFeedBack(final Context context, final ArrayList<String> originData, final int reqCode, final int selMaxNum, int type) {
        // Camera mode starts the picker empty and lowers the limit by what the caller already
        // holds: with 3 chosen and selMaxNum 9 the picker allows 6 more, and the caller appends
        // them to its own 3. A null originData counts as 0 chosen.
        if (type == 0) {
            startPickFeedBack(context, new ArrayList<>(), reqCode, selMaxNum - (originData == null ? 0 : originData.size()));
        } else {
            // Album mode hands the chosen paths to the selector so they show as already checked,
            // and the result is the whole selection, capped at selMaxNum.
            startPickFeedBack(context, originData, reqCode, selMaxNum);
        }
    }

    /**
     * 开始挑选图片
     *
     * @param context
     * @param originData 已经选中的数据
     * @param reqCode
     */
    public static void startPickSingle(final Context context, final ArrayList<String> originData, final int reqCode) {
        AndPermission.with(context).runtime().permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // Same permission gate as the multi-pick path, but it opens the single-choice
                // selector.
                startSelector(context, originData, reqCode);
            }
        }).start();
    }

    /**
     * 开始挑选图片
     */
    private static void startSelector(Context context, ArrayList<String> originData, int reqCode, int maxCount) {
        // The context is cast to Activity at start, so passing a non-Activity context throws
        // ClassCastException.
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(true);
        selector.multi();
        selector.count(maxCount);
        selector.origin(originData);
        selector.start((Activity) context, reqCode);
    }

    /**
     * 开始挑选图片
     */
    private static void startSelector(Context context, ArrayList<String> originData, int reqCode) {
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(true);
        // Single mode sets no count; the selector limits the choice to one picture.
        selector.single();
        selector.origin(originData);
        selector.start((Activity) context, reqCode);
    }

    /**
     * 压缩图片
     */
    public static void compressImages(final Context context, List<File> filePaths, final OnPictureCompressListener onPictureCompressListener) {
        // All three overloads use the same Luban settings, so change them together to keep
        // compressed output the same everywhere.
        Luban.compress(context, filePaths)
                .putGear(4)
                .setMaxWidth(800)
                .setMaxHeight(600)
                .setMaxSize(300)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                        ProgressDialog.show(context);
                    }

                    @Override
                    public void onSuccess(final List<File> fileList) {
                        ProgressDialog.hide();
                        // The dialog is hidden before the caller is told, so the caller can open
                        // its own UI right away.
                        onPictureCompressListener.onCompressSuccess(fileList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog is hidden but this listener type gets no callback,
                        // so the caller hears nothing about the error.
                        ProgressDialog.hide();
                    }
                });
    }

    /**
     * 压缩图片
     */
    public static void compressImages(final Context context, List<File> filePaths, final OnMultiCompressListener onPictureCompressListener) {
        // Same compression as above, but every Luban event (start, success, error) is passed on to
        // the caller after the dialog is shown or hidden.
        Luban.compress(context, filePaths)
                .putGear(4)
                .setMaxWidth(800)
                .setMaxHeight(600)
                .setMaxSize(300)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                        ProgressDialog.show(context);
                        onPictureCompressListener.onStart();
                    }

                    @Override
                    public void onSuccess(final List<File> fileList) {
                        ProgressDialog.hide();
                        onPictureCompressListener.onSuccess(fileList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialog.hide();
                        onPictureCompressListener.onError(e);
                    }
                });
    }

    /**
     * 压缩图片
     */
    public static void compressImages(final Context context, File filePaths, final OnCompressListener onPictureCompressListener) {
        // Single-file version: it reports one compressed File, and like the list version it passes
        // start, success and error on to the caller.
        Luban.compress(context, filePaths)
                .putGear(4)
                .setMaxWidth(800)
                .setMaxHeight(600)
                .setMaxSize(300)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        ProgressDialog.show(context);
                        onPictureCompressListener.onStart();
                    }

                    @Override
                    public void onSuccess(final File file) {
                        ProgressDialog.hide();
                        onPictureCompressListener.onSuccess(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialog.hide();
                        onPictureCompressListener.onError(e);
                    }
                });
    }

}
