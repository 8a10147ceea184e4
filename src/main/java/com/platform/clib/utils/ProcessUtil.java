/*
 * Decides whether the code runs in the app's main process by comparing the current process name
 * with the package name. On API 28 and up the name comes from Application.getProcessName.
 * Otherwise, or when that name is empty, it comes from finding this pid among the
 * ActivityManager's running processes.
 */
package com.platform.clib.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * 进程工具
 */
public class ProcessUtil {

    private ProcessUtil() {
    }

    /**
     * 当前是否为主进程（进程名与包名相同）；取不到进程名时按主进程处理
     */
    public static boolean inMainProcess(Context context) {
        String processName = getProcessName(context);
        // A null or empty name counts as the main process, so any failed lookup gives true.
        return TextUtils.isEmpty(processName) || processName.equals(context.getPackageName());
    }

    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            // An empty name from the API falls through to the ActivityManager lookup below.
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
