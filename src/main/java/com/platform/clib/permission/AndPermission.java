/*
 * Checks and requests runtime permissions through a fluent builder: with wraps a context, runtime
 * creates a Request, and start either reports at once or asks through the host activity's
 * ActivityResultRegistry. From Android 13 the storage read and write permissions count as granted,
 * so they never trigger a prompt there. onGranted always receives the full requested list, while
 * onDenied receives only the permissions still refused. Each request registers a one-off launcher
 * that unregisters itself when its result arrives.
 */
package com.platform.clib.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 运行时权限请求。
 * <pre>
 * AndPermission.with(context).runtime()
 *         .permission(...)
 *         .onGranted(action)
 *         .onDenied(action)
 *         .start();
 * </pre>
 * 全部已授权时直接回调 onGranted（参数为请求的全部权限）；否则通过 context 所在的 Activity 请求，
 * 全部通过回调 onGranted，有任何一项被拒绝则以被拒绝的权限回调 onDenied。
 * context 不在 Activity 中时无法请求，直接回调 onDenied。
 */
public class AndPermission {

    /**
     * Gives each registration its own key, so requests made at the same time from one activity get
     * separate launchers. The counter is shared across all requests and is atomic.
     */
    private static final AtomicInteger REQUEST_SEQ = new AtomicInteger();

    private final Context context;

    private AndPermission(Context context) {
        this.context = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    /**
     * 是否已拥有全部权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context reports false; a null or empty permission list reports true, since
        // nothing is denied.
        return context != null && getDenied(context, permissions).isEmpty();
    }

    public Request runtime() {
        return new Request(context);
    }

    /**
     * 未授权的权限
     */
    private static List<String> getDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        // A null array yields an empty list, which callers treat as all granted.
        if (permissions == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static boolean isGranted(Context context, String permission) {
        // Android 13 起存储权限不再授予，图片读写走 MediaStore / 系统选择器，视为已授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission))) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static ComponentActivity findActivity(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof ComponentActivity) {
                return (ComponentActivity) current;
            }
            // A plain Activity ends the search with null because the registry needs a
            // ComponentActivity, and so does a context that wraps nothing. Otherwise base contexts
            // are unwrapped, for example from a ContextThemeWrapper to its activity.
            if (current instanceof Activity || !(current instanceof ContextWrapper)) {
                return null;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    /**
     * 一次运行时权限请求
     */
    public static class Request {

        private final Context context;
        /**
         * Defaults to an empty array, so starting with no permissions reports granted with an
         * empty list.
         */
        private String[] permissions = new String[0];
        private Action<List<String>> grantedAction;
        private Action<List<String>> deniedAction;

        Request(Context context) {
            this.context = context;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions == null ? new String[0] : permissions;
            return this;
        }

        public Request onGranted(Action<List<String>> action) {
            this.grantedAction = action;
            return this;
        }

        public Request onDenied(Action<List<String>> action) {
            this.deniedAction = action;
            return this;
        }

        public void start() {
            // With a null context nothing is checked and no callback runs.
            if (context == null) {
                return;
            }
            // Copied so the granted callback receives every requested permission, including those
            // already granted before the request.
            final List<String> all = new ArrayList<>(Arrays.asList(permissions));
            final List<String> denied = getDenied(context, permissions);
            if (denied.isEmpty()) {
                dispatchGranted(all);
                return;
            }
            ComponentActivity activity = findActivity(context);
            // Without a live activity no prompt can be shown, so every missing permission is
            // reported as denied at once.
            if (activity == null || activity.isFinishing()) {
                dispatchDenied(denied);
                return;
            }
            // 通过 Activity 的 ActivityResultRegistry 请求，结果回来后注销
            final List<ActivityResultLauncher<String[]>> holder = new ArrayList<>(1);
            // This register form takes no LifecycleOwner, so it can be called at any point in the
            // activity's lifecycle, but it must be unregistered by hand, which the callback does
            // first.
            ActivityResultLauncher<String[]> launcher = activity.getActivityResultRegistry().register(
                    "clib_permission_" + REQUEST_SEQ.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> result) {
                            if (!holder.isEmpty()) {
                                holder.get(0).unregister();
                            }
                            List<String> stillDenied = new ArrayList<>();
                            for (String permission : denied) {
                                // Only the permissions that were missing are checked again; a null
                                // result, or a missing or false entry, counts as refused.
                                if (result == null || !Boolean.TRUE.equals(result.get(permission))) {
                                    stillDenied.add(permission);
                                }
                            }
                            if (stillDenied.isEmpty()) {
                                // onGranted gets the full requested list, matching the
                                // already-granted path.
                                dispatchGranted(all);
                            } else {
                                dispatchDenied(stillDenied);
                            }
                        }
                    });
            holder.add(launcher);
            // Only the missing permissions are requested, so the system prompt does not ask again
            // for ones already granted.
            launcher.launch(denied.toArray(new String[0]));
        }

        private void dispatchGranted(List<String> granted) {
            // Both callbacks are optional; an unset one is skipped.
            if (grantedAction != null) {
                grantedAction.onAction(granted);
            }
        }

        private void dispatchDenied(List<String> denied) {
            if (deniedAction != null) {
                deniedAction.onAction(denied);
            }
        }
    }
}
