/*
 * Stand-in for the wak zxing scanner's CameraManager (com.wak.zxing.camera), not the real library.
 * The camera is a device: opening the driver only marks it open (no preview, no frames) and the
 * torch is only a remembered flag.
 */
package com.wak.zxing.camera;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;

public class CameraManager {

    private static final String TAG = "CameraManager";

    private final Activity activity;
    private final View scanView;
    private boolean open;
    private boolean torch;

    public CameraManager(Activity activity, View scanView) {
        this.activity = activity;
        this.scanView = scanView;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("No SurfaceHolder");
        }
        open = true;
        Log.i(TAG, "openDriver (no camera device here, no frames)");
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void closeDriver() {
        open = false;
        torch = false;
    }

    public synchronized void setTorch(boolean newSetting) {
        if (open) {
            torch = newSetting;
        }
    }
}
