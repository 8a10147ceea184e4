/*
 * Connects a WebView's browser-side requests to the hosting BaseWebViewActivity: geolocation
 * prompts open a confirm dialog, and page file inputs start an image selector, a photo capture or
 * a video capture. Before a picker starts, the page's upload callback is parked on the activity,
 * in mUploadMessage for the single-Uri openFileChooser overloads or in mUploadMessageAboveL for
 * onShowFileChooser. The request code passed to startActivityForResult tells the activity's
 * onActivityResult which field to answer and how. When the runtime permission is denied, the
 * callback is answered with null here and its field cleared.
 */
package com.platform.carbon.base.function;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.platform.carbon.R;
import com.platform.carbon.dialog.CommonDialog;
import com.platform.carbon.utils.FilePathUtil;
import com.platform.clib.permission.AndPermission;
import com.platform.picture.selector.MultiImageSelector;

/**
 * 基本的webchromeclient，处理定位权限请求和文件选择
 */
public class BaseWebChromeClient extends WebChromeClient {

    public static final String TAG = "BaseWebChromeClient";

    private BaseWebViewActivity activity;

    /**
     * True opens the multi-image selector with a camera entry; false goes straight to the camera,
     * writing into activity.imageUri.
     */
    private boolean isShowAlbum = true;

    public BaseWebChromeClient(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * 设置是否显示相册
     * @param showAlbum
     * @return
     */
    public BaseWebChromeClient setShowAlbum(boolean showAlbum) {
        isShowAlbum = showAlbum;
        // Returns this so the call can be chained onto the constructor.
        return this;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // When the activity is null or the origin is empty, no dialog is shown and the callback is
        // not invoked.
        if (activity != null && !TextUtils.isEmpty(origin)) {
            CommonDialog commonDialog = new CommonDialog();
            commonDialog.showCommonDialogEmphasize(activity, activity.getString(R.string.dialog_location_request_title),
                    activity.getString(R.string.dialog_location_request_content, origin),
                    activity.getString(R.string.dialog_location_request_cancel),
                    activity.getString(R.string.dialog_location_request_confirm),
                    new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onConfirmButtonClick() {
                            callback.invoke(origin, false, false);
                        }

                        @Override
                        public void onCancelButtonClick() {
                            callback.invoke(origin, true, true);
                        }
                    });
        }
    }

    /**
     * With no accept type the varargs array is empty, so openFileChooserImpl finds no match and
     * answers uploadMsg with null.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        Log.d(TAG, "openFileChooser(ValueCallback<Uri> uploadMsg)");
        openFileChooserImpl(uploadMsg);
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        Log.d(TAG, "penFileChooser(ValueCallback uploadMsg, String acceptType)");
        openFileChooserImpl(uploadMsg, acceptType);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Log.d(TAG, "openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
        openFileChooserImpl(uploadMsg, acceptType);
    }

    @Override
    @SuppressWarnings("all")
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
        Log.d(TAG, "onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams)");
        // Only the page's accept types are read; other FileChooserParams such as capture mode or
        // multiple selection are ignored. Returning true tells WebView the callback will be
        // answered later.
        openFileChooseImplAboveL(uploadMsg, fileChooserParams.getAcceptTypes());
        return true;
    }

    /**
     * 版本在5.0下
     *
     * @param uploadMsg
     * @param acceptType
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg, String... acceptType) {
        if (acceptType == null) {
            return;
        }
        for (String accept : acceptType) {
            if (accept.contains("image")) {
                // Stored before the permission request so that onActivityResult or the denial
                // handler can find and answer it.
                activity.mUploadMessage = uploadMsg;
                startPick(BaseWebViewActivity.FILE_CHOOSER_RESULT_CODE);
                return;
            } else if (accept.contains("video")) {
                activity.mUploadMessage = uploadMsg;
                recordVideo(BaseWebViewActivity.VIDEO_CHOOSER_RESULT_CODE);
                return;
            }
        }
        // Neither image nor video: the page gets an empty answer, so its next file input works.
        uploadMsg.onReceiveValue(null);
    }

    /**
     * 版本在5.0上
     *
     * @param uploadMessageAboveL
     * @param acceptType
     */
    private void openFileChooseImplAboveL(ValueCallback<Uri[]> uploadMessageAboveL, String... acceptType) {
        if (acceptType == null) {
            return;
        }
        for (String accept : acceptType) {
            if (accept.contains("image")) {
                activity.mUploadMessageAboveL = uploadMessageAboveL;
                startPick(BaseWebViewActivity.FILE_CHOOSER_RESULT_CODE_ABOVE_L);
                return;
            } else if (accept.contains("video")) {
                activity.mUploadMessageAboveL = uploadMessageAboveL;
                recordVideo(BaseWebViewActivity.VIDEO_CHOOSER_RESULT_CODE_ABOVE_L);
                return;
            }
        }
        // Neither image nor video: the page gets an empty answer, so its next file input works.
        uploadMessageAboveL.onReceiveValue(null);
    }

    private void startPick(final int requestCode) {
        // The permission request runs asynchronously; the outcome arrives in onGranted or
        // onDenied, not as a return value.
        AndPermission.with(activity).runtime().permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").onGranted(permissions -> {
            if (isShowAlbum) {
                MultiImageSelector selector = MultiImageSelector.create();
                // 设置是否显示拍照
                selector.showCamera(true);
                // 单选
                selector.single();
                // Single selection; the selector returns its chosen path to the activity under
                // requestCode, where handleImageResult reads it.
                selector.start(activity, requestCode);
            } else {
                // 拍摄照片
                activity.imageUri = FilePathUtil.getOutputMediaFileUri(activity);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
                    // Lets the camera app write into the Uri given as EXTRA_OUTPUT.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        }).onDenied(permissions -> {
            // Only the two image codes are handled here; clearing the field lets a later file
            // input store a new callback.
            switch (requestCode) {
                case BaseWebViewActivity.FILE_CHOOSER_RESULT_CODE:
                    activity.mUploadMessage.onReceiveValue(null);
                    activity.mUploadMessage = null;
                    break;
                case BaseWebViewActivity.FILE_CHOOSER_RESULT_CODE_ABOVE_L:
                    activity.mUploadMessageAboveL.onReceiveValue(null);
                    activity.mUploadMessageAboveL = null;
                    break;
            }
        }).start();

    }

    /**
     * 拍视频
     *
     * @param requestCode
     */
    private void recordVideo(final int requestCode) {
        AndPermission.with(activity).runtime().permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").onGranted(permissions -> {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                // In MediaStore, quality 1 requests high-quality capture rather than 0 for low
                // quality.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                activity.startActivityForResult(intent, requestCode);
            }
        }).onDenied(permissions -> {
            // Only the two video codes are handled here, mirroring the image case in startPick.
            switch (requestCode) {
                case BaseWebViewActivity.VIDEO_CHOOSER_RESULT_CODE:
                    activity.mUploadMessage.onReceiveValue(null);
                    activity.mUploadMessage = null;
                    break;
                case BaseWebViewActivity.VIDEO_CHOOSER_RESULT_CODE_ABOVE_L:
                    activity.mUploadMessageAboveL.onReceiveValue(null);
                    activity.mUploadMessageAboveL = null;
                    break;
            }
        }).start();

    }
}
