/*
 * Foreground service that keeps today's step total in currentStep, fed by the step counter or,
 * when that is absent, the step detector. Changes are written to the local step table under
 * today's date string at most every five seconds. While Global.isLoginOffline() returns true, the
 * total is also uploaded at most once a minute. Screen, shutdown and time broadcasts force both
 * the write and the upload. The notification shows the total, bound clients query it over a
 * Messenger, and a detected date change reloads the total for the new day.
 */
package com.platform.carbon.module.step;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.database.LocalDatabase;
import com.platform.carbon.database.dao.StepCountDao;
import com.platform.carbon.database.entity.StepCountBean;

public class StepService extends Service implements SensorEventListener {
    /**
     * 定时保存步数的时间间隔
     */
    public static final int LOCAL_REFRESH_INTERVAL = 1000 * 5;
    /**
     * Minimum gap in milliseconds between uploads. Both intervals are measured with
     * elapsedRealtime, so changes to the wall clock do not affect them.
     */
    public static final int LOCAL_UPLOAD_INTERVAL = 1000 * 60;

    /**
     * 步行传感器类型
     */
    private int stepSensor = -1;
    /**
     * The Handler is created while the service is built on the main thread, so client requests are
     * answered there.
     */
    private Messenger messenger = new Messenger(new MessengerHandler());
    private long lastRefreshTime = 0;
    private long lastUploadTime = 0;
    // 通知管理
    private NotificationManager notificationManager;
    /**
     * Set in onStartCommand together with notificationManager. setStepBuilder uses both, so it
     * needs onStartCommand to have run first.
     */
    private Notification.Builder builder;
    private StepCountDao stepDataDao;
    private BroadcastReceiver mInfoReceiver;
    private SensorManager sensorManager;
    /**
     * 当天的步数
     */
    private long currentStep;
    /**
     * 上次记录的本次运动步数
     */
    private long previousStepCount;
    /**
     * 当前日期
     */
    private String currentDate;
    /**
     * 每次第一次启动记录下步数，用当前得到的步数减去这个数等于这次运动的步数
     */
    private long hasStepCount;
    /**
     * 是否已记录初始步数
     */
    private boolean hasRecord;

    private StepCountRepository stepCountRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        stepCountRepository = new StepCountRepository();
        stepDataDao = LocalDatabase.getInstance().getStepCountDao();
        initBroadcastReceiver();
        // Today's total is loaded before the sensors are registered, so new steps add to the saved
        // value rather than to zero.
        initTodayData();
        // 获取传感器管理器的实例
        new Thread(new Runnable() {
            public void run() {
                //android4.4以后可以使用计步传感器
                getStepDetector();
            }
        }).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the service only through this Messenger, which MessengerHandler serves.
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this.getApplicationContext(), StepConstant.CHANNEL_ID);
            // Minimum importance, no lights, no badge and hiding on the lock screen keep the
            // required notification unobtrusive.
            NotificationChannel channel = new NotificationChannel(StepConstant.CHANNEL_ID, StepConstant.CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(StepConstant.CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this.getApplicationContext());
        }
        setStepBuilder();
        // A service launched with startForegroundService must post itself as foreground like this
        // shortly after it starts.
        startForeground(StepConstant.NOTIFY_ID, builder.build());
        return START_STICKY;
    }

    private void initBroadcastReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        // TIME_TICK arrives every minute, so the day check below runs at least once a minute.
        filter.addAction(Intent.ACTION_TIME_TICK);
        mInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case Intent.ACTION_SCREEN_OFF:
                    case Intent.ACTION_SHUTDOWN:
                    case Intent.ACTION_USER_PRESENT:
                    case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                        // 屏幕关闭、关机、解锁、关闭系统对话框时 保存数据
                        saveStepData(true);
                        break;
                    case Intent.ACTION_DATE_CHANGED:
                    case Intent.ACTION_TIME_CHANGED:
                    case Intent.ACTION_TIME_TICK:
                        // Saving first writes the old day's total under the old date before
                        // isNewDay can reset it. Forced saves skip the upload interval, so each
                        // tick uploads whenever uploads are enabled.
                        saveStepData(true);
                        isNewDay();
                        break;
                }
            }
        };
        registerReceiver(mInfoReceiver, filter);
    }

    /**
     * 判断时间是否为0:00 或者 时间被修改 日期发生变化
     */
    private void isNewDay() {
        // At midnight, or when the date string changes, initTodayData reads the row for the new
        // date. If none exists yet, the total starts again from 0.
        if (StepTimeUtil.isZeroTime() || !StepTimeUtil.getCurrentDate().equals(currentDate)) {
            initTodayData();
        }
    }

    /**
     * 获取传感器实例
     */
    private void getStepDetector() {
        if (sensorManager != null) {
            sensorManager = null;
        }
        // 获取传感器管理器的实例
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        //android4.4以后可以使用计步传感器
        int VERSION_CODES = Build.VERSION.SDK_INT;
        // Below KitKat no listener is registered and stepSensor stays -1, so nothing is counted.
        if (VERSION_CODES >= Build.VERSION_CODES.KITKAT) {
            addCountStepListener();
        }
    }

    /**
     * 添加传感器监听
     */
    private void addCountStepListener() {
        Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // The counter is preferred. stepSensor reuses the message codes as tags: 0 means the
        // counter and 1 means the detector, which is what onSensorChanged checks.
        if (countSensor != null) {
            stepSensor = StepConstant.MSG_FROM_CLIENT;
            sensorManager.registerListener(StepService.this, countSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (detectorSensor != null) {
            stepSensor = StepConstant.MSG_FROM_SERVER;
            sensorManager.registerListener(StepService.this, detectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (stepSensor == StepConstant.MSG_FROM_CLIENT) {
            // The step counter reports a running total since boot, so only the differences between
            // events are counted.
            long steps = (long) event.values[0];
            if (!hasRecord) {
                hasRecord = true;
                // The first event only sets the baseline and adds nothing to currentStep.
                hasStepCount = steps;
            } else {
                long step = steps - hasStepCount;
                // Example: with a baseline of 5000, event 5010 gives step 10 and adds 10; event
                // 5015 then gives step 15 and adds 15 - 10 = 5.
                currentStep += (step - previousStepCount);
                // The baseline and previousStepCount survive a new day, so after currentStep
                // resets only the steps taken since then are added.
                previousStepCount = step;
            }
            saveStepData(false);
        } else if (stepSensor == StepConstant.MSG_FROM_SERVER) {
            // The detector sends one event per step, with the value 1.0.
            if (event.values[0] == 1.0f) {
                currentStep++;
                saveStepData(false);
            }
        }
    }

    /**
     * 初始化今天的数据
     */
    private void initTodayData() {
        currentDate = StepTimeUtil.getCurrentDate();
        // Steps are stored as text, so a saved row's value is parsed back with Long.parseLong,
        // which throws on a non-numeric string.
        StepCountBean todayStepCount = stepDataDao.getStepCount(currentDate);
        if (todayStepCount == null) {
            // 当天第一次启动，步数从0开始
            this.currentStep = 0;
            return;
        }
        // 当天非第一次启动,从数据库里取出保存的步数
        this.currentStep = Long.parseLong(todayStepCount.getStep());
    }

    /**
     * 保存步数到数据库中
     */
    private void saveStepData(boolean isUpload) {
        // 修改数据库中的数据
        if (isUpload || SystemClock.elapsedRealtime() - lastRefreshTime > LOCAL_REFRESH_INTERVAL) {
            // 记录最后更新数据库的时间
            lastRefreshTime = SystemClock.elapsedRealtime();
            // 尝试着取数据
            StepCountBean stepData = stepDataDao.getStepCount(currentDate);
            // The first save of a date inserts a row; each later save updates the row read here.
            if (stepData == null) {
                // 没有当天的数据 第一次开始计步
                stepData = new StepCountBean();
                stepData.setCurDate(currentDate);
                stepData.setStep(String.valueOf(currentStep));
                stepDataDao.insert(stepData);
            } else {
                stepData.setStep(String.valueOf(currentStep));
                stepDataDao.update(stepData);
            }
            setStepBuilder();
        }
        // When Global.isLoginOffline() returns false, nothing is uploaded, but the database write
        // above still happens.
        if (!Global.isLoginOffline()) {
            return;
        }
        //如果是手动调用或者已经到达上传的 间隔
        if (isUpload || SystemClock.elapsedRealtime() - lastUploadTime > LOCAL_UPLOAD_INTERVAL) {
            // The upload check is separate from the write throttle, so an event that skips the
            // write can still start an upload.
            lastUploadTime = SystemClock.elapsedRealtime();
            // The returned LiveData is not observed here, so the service does not use the upload's
            // outcome.
            stepCountRepository.uploadStepCount(currentStep);
        }
    }

    private void setStepBuilder() {
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getResources().getString(R.string.txt_step_notification_hint_step_format, currentStep))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(getResources().getString(R.string.txt_step_notification_hint_title));
        Notification notification = builder.build();
        // Posting under NOTIFY_ID replaces the foreground notification with one that shows the
        // current total.
        notificationManager.notify(StepConstant.NOTIFY_ID, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the notification, then stops broadcasts, sensor events and any pending network
        // requests.
        stopForeground(true);
        unregisterReceiver(mInfoReceiver);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        stepCountRepository.release();
    }

    private class MessengerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case StepConstant.MSG_FROM_CLIENT:
                    Messenger msger = msg.replyTo;
                    // The reply goes to the client's replyTo messenger, with the total under
                    // "steps", the key that StepHelper.parseCurStep reads.
                    Message message = Message.obtain(null, StepConstant.MSG_FROM_SERVER);
                    Bundle bundle = new Bundle();
                    bundle.putLong("steps", currentStep);
                    message.setData(bundle);
                    try {
                        msger.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
