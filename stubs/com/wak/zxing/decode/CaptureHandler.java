/*
 * Stand-in for the wak zxing scanner's CaptureHandler (com.wak.zxing.decode), not the real library.
 * The real one asks the camera for preview frames and decodes them. No frames arrive here, so it
 * is a main-thread Handler that accepts restart messages and never reports a decode.
 */
package com.wak.zxing.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.wak.zxing.camera.CameraManager;

import java.util.Collection;

public class CaptureHandler extends Handler {

    private final CameraManager cameraManager;
    private final OnHandleDecodeListener listener;
    private boolean quit;

    public CaptureHandler(Collection<BarcodeFormat> decodeFormats, String characterSet,
                          CameraManager cameraManager, OnHandleDecodeListener listener) {
        super(Looper.getMainLooper());
        this.cameraManager = cameraManager;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (quit) {
            return;
        }
        // A restart would request the next preview frame; there is no camera, so none comes.
        Log.d("CaptureHandler", "message " + msg.what + " (no camera frames)");
    }

    public void quitSynchronously() {
        quit = true;
        removeCallbacksAndMessages(null);
    }
}
