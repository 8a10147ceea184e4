/*
 * Starts StepService from an Activity and talks to it. The one-argument startService first checks
 * for a step sensor and asks for the activity-recognition permission. The two-argument form skips
 * both checks and also binds. A bound client sends a request with requestCurStep and decodes the
 * service's reply with parseCurStep.
 */
package com.platform.carbon.module.step;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;

import com.platform.carbon.R;
import com.platform.clib.permission.Action;
import com.platform.clib.permission.AndPermission;
import com.platform.clib.utils.ToastUtil;

import java.util.List;

/**
 * 步数传感器 调用类
 */
public class StepHelper {

    private StepHelper() {
    }

    /**
     * Returns the single instance, which Holder's static initializer builds on the first call.
     */
    public static final StepHelper Instance() {
        return StepHelper.Holder.holder;
    }

    private static final class Holder {
        private static final StepHelper holder = new StepHelper();
    }

    public void startService(Activity activity) {
        // Unsupported devices stop here; isSupportStepCountSensor has already shown the toast.
        if (!isSupportStepCountSensor(activity)) {
            return;
        }
        AndPermission.with(activity)
                .runtime()
                .permission("android.permission.ACTIVITY_RECOGNITION")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        final Intent intent = new Intent(activity, StepService.class);
                        // Above O the service starts in the foreground, and StepService then calls
                        // startForeground in onStartCommand.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                            activity.startForegroundService(intent);
                        } else {
                            activity.startService(intent);
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // A denial only shows a hint, and the service is not started.
                        ToastUtil.showText(activity,R.string.txt_step_count_deny_hint);
                    }
                })
                .start();
    }

    public void startService(Activity activity, ServiceConnection conn) {
        final Intent intent = new Intent(activity, StepService.class);
        // BIND_AUTO_CREATE creates the service if needed. Starting it as well keeps it running
        // after the connection is unbound.
        activity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    public void requestCurStep(Messenger service, Messenger messenger) {
        try {
            Message msg = Message.obtain(null, StepConstant.MSG_FROM_CLIENT);
            // StepService sends its answer to replyTo, so this messenger must be the one receiving
            // on the client side.
            msg.replyTo = messenger;
            service.send(msg);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public long parseCurStep(Message msg) {
        // -1 marks a null or unexpected message. A reply without a "steps" entry yields 0 from
        // Bundle.getLong.
        long curStep = -1;
        if (msg != null && msg.what == StepConstant.MSG_FROM_SERVER) {
            curStep = msg.getData().getLong("steps");
        }
        return curStep;
    }

    public boolean isSupportStepCountSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Android4.4 才有计步传感器，API Level19
        Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // A device counts as supported if it has either a step counter or a step detector, the two
        // kinds StepService can listen to.
        boolean isSupport = true;
        if (countSensor == null && detectorSensor == null) {
            isSupport = false;
        }
        if (!isSupport) {
            ToastUtil.showText(context, R.string.txt_step_not_support);
        }
        return isSupport;
    }
}
