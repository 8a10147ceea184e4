/*
 * Reads a barcode from the live camera preview or from an image picked in the album, and returns
 * its text to the caller as EXTRA_RESULT with RESULT_OK. For the camera, initCamera runs once a
 * preview surface exists, either from onResume or from surfaceCreated. It opens the driver and
 * starts a CaptureHandler, which calls back into handleDecode. For the album, PictureSelector
 * picks and compresses the image, ZXing decodes the bitmap directly, and the result goes to the
 * same handleDecode. onPause tears down the handler, timers, animator and camera, and resets the
 * flash controls, so each resume starts from scratch.
 */
package com.platform.carbon.module.common;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.platform.carbon.R;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.function.PictureSelector;
import com.platform.carbon.widget.ViewfinderView;
import com.platform.clib.permission.AndPermission;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;
import com.platform.picture.luban.OnCompressListener;
import com.wak.zxing.camera.CameraManager;
import com.wak.zxing.decode.AmbientLightManager;
import com.wak.zxing.decode.CaptureHandler;
import com.wak.zxing.decode.InactivityTimer;
import com.wak.zxing.decode.OnHandleDecodeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = "CaptureActivity";

    public static final String EXTRA_RESULT = "result";

    /**
     * The camera permission is requested first, and the activity starts only if it is granted. A
     * denial does nothing here. The one-argument form passes -1, and Android returns no result for
     * a negative request code.
     */
    public static void start(final Activity activity,final int repCode) {
        AndPermission.with(activity)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(permissions -> activity.startActivityForResult(new Intent(activity, CaptureActivity.class), repCode))
                .start();
    }

    public static void start(final Activity activity) {
        start(activity,-1);
    }

    private static final int REQ_PICK_IMAGE = 30001;

    /**
     * After a decode that yields no text, the preview restarts after this many milliseconds.
     */
    private static final long BULK_MODE_SCAN_DELAY_MS = 600L;

    /**
     * True between surfaceCreated and surfaceDestroyed. It lets onResume open the camera directly
     * instead of waiting for the callback.
     */
    private boolean hasSurface = false;

    private CameraManager cameraManager;
    private CaptureHandler handler;

    private Collection<BarcodeFormat> decodeFormats;
    private String characterSet;

    private AmbientLightManager ambientLightManager;

    private InactivityTimer inactivityTimer;

    private ImageView ivLeft;
    private TextView tvAlbum;
    private ImageView ivFlash;
    private TextView tvFlashHint;

    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;

    private View scanView;
    private View mScanLine;

    private boolean isFlashOpen;

    private ValueAnimator mScanAnimator ;

    /**
     * Passed to the picker as the current selection and replaced by the picker's result. It is
     * cleared on every failure, so the next pick starts empty.
     */
    private ArrayList<String> picOriPath = new ArrayList<String>();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);

        StatusBarUtil.setColor(this, R.color.black_121212);

        inactivityTimer = new InactivityTimer(this);
        ambientLightManager = new AmbientLightManager(this);

        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvAlbum = (TextView) findViewById(R.id.tv_album);
        ivFlash = (ImageView) findViewById(R.id.iv_flash);
        tvFlashHint = (TextView) findViewById(R.id.tv_flash_hint);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        scanView = findViewById(R.id.scan_view);
        mScanLine = findViewById(R.id.scan_line);

        ivLeft.setOnClickListener(view -> finish());
        tvAlbum.setOnClickListener(view -> startPickPicture());
        ivFlash.setOnClickListener(view -> switchFlash());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager is made on each resume because onPause closes the driver. handler is
        // cleared so that initCamera builds a new CaptureHandler.
        cameraManager = new CameraManager(this, scanView);
        handler = null;

        viewfinderView.setCameraManager(cameraManager);

        ambientLightManager.start(cameraManager);

        inactivityTimer.onResume();

        decodeFormats = null;
        characterSet = null;

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface outlived the pause, the camera opens now. Otherwise surfaceCreated calls
        // initCamera once the surface appears.
        if (hasSurface) {
            initCamera(surfaceHolder);
            viewfinderView.drawViewfinder();
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The decode handler is stopped before the camera driver it was built with is closed.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.stop();
        if (mScanAnimator != null) {
            mScanAnimator.cancel();
        }
        cameraManager.closeDriver();
        // The flash controls go back to the off state, so they match the camera opened on the next
        // resume.
        isFlashOpen = false;
        ivFlash.setImageResource(R.drawable.ic_flash_open);
        tvFlashHint.setText(R.string.txt_code_scan_flash_open);
        // The callback is removed only if onResume added it, that is, when no surface existed
        // then. This stops it being registered twice on the next resume.
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Log.w(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The guard keeps initCamera from running twice for one surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    private void startPickPicture() {
        PictureSelector.startPickSingle(mContext,picOriPath,REQ_PICK_IMAGE);
    }

    private void pickPictureError() {
        // picOriPath can be null here when the picker returned no list.
        if (picOriPath == null) {
            picOriPath = new ArrayList<>();
        } else {
            picOriPath.clear();
        }
    }

    //切换闪光灯
    private void switchFlash() {
        // While no camera is open, a tap only resets the controls to off and leaves the torch
        // alone.
        if (cameraManager == null || !cameraManager.isOpen()) {
            ivFlash.setImageResource(R.drawable.ic_flash_open);
            tvFlashHint.setText(R.string.txt_code_scan_flash_open);
            isFlashOpen = false;
            return;
        }
        if (isFlashOpen) {
            ivFlash.setImageResource(R.drawable.ic_flash_open);
            tvFlashHint.setText(R.string.txt_code_scan_flash_open);
            cameraManager.setTorch(false);
            isFlashOpen = false;
        } else {
            ivFlash.setImageResource(R.drawable.ic_flash_close);
            tvFlashHint.setText(R.string.txt_code_scan_flash_close);
            cameraManager.setTorch(true);
            isFlashOpen = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the album request are handled.
        if (resultCode == RESULT_OK && requestCode == REQ_PICK_IMAGE) {
            picOriPath = data.getStringArrayListExtra("select_result");
            if (picOriPath == null || picOriPath.size() <= 0) {
                pickPictureError();
                return;
            }
            // Only the first selected path is decoded.
            File oriFile = new File(picOriPath.get(0));
            PictureSelector.compressImages(mContext, oriFile, new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    try {
                        Uri pictureUri = Uri.fromFile(file);
                        Bitmap picBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), pictureUri);
                        int mWidth = picBitmap.getWidth();
                        int mHeight = picBitmap.getHeight();
                        // There is one int per pixel, so a 1080×1920 image needs 2,073,600 ints,
                        // about 8 MB. Compressing first keeps this smaller.
                        int[] mData = new int[mWidth * mHeight];
                        // The stride equals the width, which gives the packed row-by-row ARGB
                        // layout that RGBLuminanceSource expects.
                        picBitmap.getPixels(mData, 0, mWidth, 0, 0, mWidth, mHeight);
                        RGBLuminanceSource source = new RGBLuminanceSource(mWidth, mHeight, mData);
                        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
                        Reader reader = new MultiFormatReader();// 使用ZXing解析二维码
                        try {
                            // decode throws when it finds no code, and the inner catch shows the
                            // "no code" toast. A failure to load the bitmap reaches the outer
                            // catch, which resets silently.
                            Result result = reader.decode(bitmap1);
                            // The whole image is decoded unscaled, so the scale factor passed is
                            // 1.
                            handleDecode(result, 1);
                        } catch ( Exception e) {
                            e.printStackTrace();
                            pickPictureError();
                            ToastUtil.showText(mContext,R.string.txt_code_scan_code_match_empty);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        pickPictureError();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    pickPictureError();
                }
            });
        }
    }

    public void handleDecode(Result rawResult, float scaleFactor) {
        inactivityTimer.onActivity();
        // Non-null text closes the screen with the result. Null text shows a toast and restarts
        // the preview after 600 ms so that scanning continues.
        if (rawResult.getText() != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_RESULT, rawResult.getText());
            setResult(RESULT_OK, data);
            finish();
        } else {
            ToastUtil.showText(mContext,R.string.txt_code_scan_code_match_empty);
            restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A surface callback that arrives after the camera is already open must not open it a
        // second time.
        if (cameraManager.isOpen()) {
            Log.d(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }

        //扫描动画
        if (mScanAnimator == null) {
            // The animator is built once and only restarted on later resumes, so the sweep
            // distance stays at scanView's height from the first call.
            int height = scanView.getHeight();
            // With a height of 800 px, the line moves from 0 to 800 over 3000 ms and back, with no
            // end.
            mScanAnimator = ObjectAnimator.ofFloat(mScanLine, "translationY", 0,   height);
            mScanAnimator.setDuration(3000);
            mScanAnimator.setInterpolator(new LinearInterpolator());
            mScanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mScanAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mScanAnimator.start();
        } else {
            mScanAnimator.start();
        }

        try {
            cameraManager.openDriver(surfaceHolder);
            // onResume clears handler, so one new CaptureHandler is built per resume.
            if (handler == null) {
                handler = new CaptureHandler(decodeFormats, characterSet, cameraManager, new OnHandleDecodeListener() {
                    @Override
                    public void onHandleSuccess(Result rawResult, float scaleFactor) {
                        handleDecode(rawResult, scaleFactor);
                    }

                    @Override
                    public void onHandleFailed() {

                    }
                });
            }
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
    }

    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            // CaptureHandler handles the restart_preview message. Nothing happens while handler is
            // null, that is, after a pause or a failed camera open.
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

}
