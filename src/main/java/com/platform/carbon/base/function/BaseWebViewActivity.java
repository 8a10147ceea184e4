/*
 * Hosts a WebView and completes the round trips started by BaseWebChromeClient and by a scan
 * feature. onActivityResult sorts results by request code, turns selector, camera or video results
 * into Uri values and hands them to the page's pending upload callback. Images chosen in the
 * selector are compressed through PictureSelector first, so their delivery happens later inside a
 * compression listener. Each branch that answers a callback sets its field to null right after, so
 * a pending callback is answered once; a null field makes the handler return without work.
 */
package com.platform.carbon.base.function;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.function.PictureSelector;
import com.platform.picture.luban.OnCompressListener;
import com.platform.picture.luban.OnMultiCompressListener;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装过的带有基础设置的BaseWebViewActivity
 */
public class BaseWebViewActivity extends BaseActivity {

    protected WebView webView;
    /**
     * Distinct from the chooser codes 1, 2, 110 and 120, so a scan result can be told apart from
     * file results.
     */
    private final int REQUEST_CODE_SCAN = 10000;
    /**
     * Name of the page's JavaScript function that receives the scanned text; it must be set before
     * the scan returns.
     */
    private String scanCallbackMethod;

    public void setScanCallbackMethod(String scanCallbackMethod) {
        this.scanCallbackMethod = scanCallbackMethod;
    }

    /**
     * Codes without _ABOVE_L answer mUploadMessage with one Uri; the _ABOVE_L codes answer
     * mUploadMessageAboveL with an array.
     */
    public final static int FILE_CHOOSER_RESULT_CODE = 1;
    public final static int VIDEO_CHOOSER_RESULT_CODE = 110;
    public final static int FILE_CHOOSER_RESULT_CODE_ABOVE_L = 2;
    public final static int VIDEO_CHOOSER_RESULT_CODE_ABOVE_L = 120;

    // Android 5.0以下用到这个
    public ValueCallback<Uri> mUploadMessage;
    // Android 5.0以上用到这个
    public ValueCallback<Uri[]> mUploadMessageAboveL;
    /**
     * Set by the chrome client just before a direct camera capture, and read when that capture
     * returns without an Intent.
     */
    public Uri imageUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // uri is null for cancelled results and for results that came back without an Intent.
        Uri uri = (data != null && resultCode == RESULT_OK) ? data.getData() : null;

        //video
        if (requestCode == VIDEO_CHOOSER_RESULT_CODE || requestCode == VIDEO_CHOOSER_RESULT_CODE_ABOVE_L) {
            handleVideoResult(requestCode, resultCode, data, uri);
        }
        // image
        else if (requestCode == FILE_CHOOSER_RESULT_CODE || requestCode == FILE_CHOOSER_RESULT_CODE_ABOVE_L) {
            handleImageResult(requestCode, resultCode, data, uri);
        }
        // 扫一扫
        if (requestCode == REQUEST_CODE_SCAN) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("result"))) {
                String scanResult = data.getStringExtra("result");
                // 扫描结果作为JS字符串字面量传入，避免脚本注入
                webView.loadUrl("javascript:" + scanCallbackMethod + "(" + JSONObject.quote(scanResult) + ")");
            }
        }
    }

    /**
     * 把视频的返回结果拼接成相应的uri
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    private void handleVideoResult(int requestCode, int resultCode, Intent intent, Uri uri) {
        switch (requestCode) {
            case VIDEO_CHOOSER_RESULT_CODE:
                if (mUploadMessage == null) {
                    return;
                }
                // With RESULT_OK but no data Uri, the single-Uri callback still receives null.
                if (resultCode == RESULT_OK) {
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                } else {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                break;
            case VIDEO_CHOOSER_RESULT_CODE_ABOVE_L:
                if (mUploadMessageAboveL == null) {
                    return;
                }
                if (resultCode == RESULT_OK) {
                    // A present Uri is wrapped in a one-element array; a missing one is sent as
                    // null rather than an empty array.
                    mUploadMessageAboveL.onReceiveValue(uri != null ? new Uri[]{uri} : null);
                    mUploadMessageAboveL = null;
                } else {
                    mUploadMessageAboveL.onReceiveValue(null);
                    mUploadMessageAboveL = null;
                }
                break;
        }
    }

    /**
     * 把图片的返回结果拼接成相应的uri
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    private void handleImageResult(int requestCode, int resultCode, Intent intent, Uri result) {
        switch (requestCode) {
            case FILE_CHOOSER_RESULT_CODE:
                if (mUploadMessage == null) {
                    return;
                }
                List<String> path = null;
                File file = null;
                if (intent != null && resultCode == RESULT_OK) {
                    // "select_result" carries the path list returned by the image selector; a
                    // cancelled result or an Intent without that extra leaves it null.
                    path = intent.getStringArrayListExtra("select_result");
                }
                if (path != null && path.size() > 0) {
                    // Only the first path is used, matching the single-selection mode set in
                    // startPick.
                    file = new File(path.get(0));
                }
                if (file != null) {
                    final Uri result1 = result;
                    // Compression runs asynchronously, so the callback is answered inside the
                    // listener rather than before break.
                    PictureSelector.compressImages(mContext, file, new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            mUploadMessage.onReceiveValue(Uri.fromFile(file));
                            mUploadMessage = null;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed compression falls back to the Intent's data Uri, which can
                            // be null when the selector returned only paths.
                            mUploadMessage.onReceiveValue(result1);
                            mUploadMessage = null;
                        }
                    });
                } else if (result != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                break;
            case FILE_CHOOSER_RESULT_CODE_ABOVE_L:
                if (mUploadMessageAboveL == null) {
                    return;
                }
                List<File> files = null;
                List<String> paths = null;
                if (intent != null && resultCode == RESULT_OK) {
                    paths = intent.getStringArrayListExtra("select_result");
                }
                if (paths != null && paths.size() > 0) {
                    // Each selected path becomes a File, kept in selection order.
                    files = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        files.add(new File(paths.get(i)));
                    }
                }
                if (files != null) {
                    PictureSelector.compressImages(mContext, files, new OnMultiCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(List<File> files) {
                            Uri[] results = new Uri[files.size()];
                            for (int i = 0; i < files.size(); i++) {
                                results[i] = Uri.fromFile(files.get(i));
                            }
                            mUploadMessageAboveL.onReceiveValue(results);
                            mUploadMessageAboveL = null;
                        }

                        @Override
                        public void onError(Throwable e) {
                            mUploadMessageAboveL.onReceiveValue(null);
                            mUploadMessageAboveL = null;
                        }
                    });
                    // This break ends the case, so the fallback below runs only when the selector
                    // returned no paths.
                    break;
                }
                Uri[] results = null;
                // A capture that wrote to EXTRA_OUTPUT may return no Intent; imageUri from
                // startPick is then delivered, but only for RESULT_OK.
                if (intent == null) {
                    //Capture Photo if no image available
                    if (imageUri != null && resultCode == RESULT_OK) {
                        results = new Uri[]{imageUri};
                    }
                } else {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // ClipData takes precedence over the data string; for example, two clip items
                    // give a two-element array in item order.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    } else if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                // results may still be null, which reports no chosen file to the page.
                mUploadMessageAboveL.onReceiveValue(results);
                mUploadMessageAboveL = null;
                break;
        }
    }

    /**
     * 获取Scan的请求码
     *
     * @return
     */
    public int getScanRequestCode() {
        // Callers start the scanner with this code so that onActivityResult recognises the
        // returned scan.
        return REQUEST_CODE_SCAN;
    }

}
