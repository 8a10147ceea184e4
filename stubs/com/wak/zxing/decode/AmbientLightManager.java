/*
 * Stand-in for the wak zxing scanner's AmbientLightManager (com.wak.zxing.decode), not the real
 * library. The real one reads the light sensor to switch the torch; with no camera here it only
 * holds the camera manager between start and stop.
 */
package com.wak.zxing.decode;

import android.app.Activity;

import com.wak.zxing.camera.CameraManager;

public class AmbientLightManager {

    private final Activity activity;
    private CameraManager cameraManager;

    public AmbientLightManager(Activity activity) {
        this.activity = activity;
    }

    public void start(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void stop() {
        cameraManager = null;
    }
}
