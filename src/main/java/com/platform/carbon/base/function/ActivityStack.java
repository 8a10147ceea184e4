/*
 * Tracks open activities in one process-wide list, oldest first, with the newest at the end
 * treated as the top. Entries are soft references, so an activity the garbage collector has
 * reclaimed reads back as null; such entries are pruned only when removeActivityFromStack walks
 * past them. Callers add activities as they open and remove them as they close, and the finish
 * methods call finish on stored activities and drop them from the list. addLimitFlag and
 * minusLimitFlag keep a counter: once more than CRITICAL_LIMIT unmatched adds pile up, entries
 * from a remembered start index are finished until only LIMIT_RECYCLE_COUNT remain above it.
 */
package com.platform.carbon.base.function;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 用于处理Activity的Stack类
 */
public class ActivityStack {

    private ActivityStack() {
    }

    /**
     * Holder is loaded on the first getInstance call and the JVM runs its static initializer once,
     * so Instance is created lazily and only once.
     */
    private static class Holder {
        private static final ActivityStack Instance = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return Holder.Instance;
    }

    private static final int LIMIT_RECYCLE_COUNT = 3;
    private static final int CRITICAL_LIMIT = 5;
    private static ActivityStack instance;
    private LinkedList<SoftReference<Activity>> activityStack = new LinkedList<>();
    /**
     * -1 means no start position is recorded; the first addLimitFlag after a reset fills it and
     * minusLimitFlag clears it when the counter reaches zero.
     */
    private int startIndex = -1;
    private int flagCount = 0;

    /**
     * 获取当前Stack中Activity的数量
     */
    public int getActivityNum() {
        return activityStack.size();
    }

    /**
     * 添加一个Activity
     */
    public void addStack(Activity activity) {
        if (activity != null) {
            SoftReference<Activity> reference = new SoftReference<>(activity);
            activityStack.add(reference);
        }
    }

    /**
     * 从栈中删除Activity
     *
     * @param activity
     */
    public void removeActivityFromStack(Activity activity) {
        Iterator<SoftReference<Activity>> iter = activityStack.iterator();
        while (iter.hasNext()) {
            Activity act = iter.next().get();// 引用已经被清除时返回null
            // Cleared references are dropped as they are met and the scan goes on; only a match
            // ends the loop, so cleared entries after the match stay in the list.
            if (act == null) {
                iter.remove();
            }
            if (activity != null && act != null && act.equals(activity)) {
                iter.remove();
                break;// 找到此Activity，结束循环
            }
        }
    }

    /**
     * 获得当前Stack中的Activity
     */
    public Activity getCurrentActivity() {
        Activity activity = null;
        if (!activityStack.isEmpty()) {
            // Returns null both for an empty list and for a top entry whose reference was cleared;
            // the cleared entry is not removed here.
            activity = activityStack.get(activityStack.size() - 1).get();
        }
        return activity;
    }

    /**
     * 判断当前Activity是否是栈顶的Activity
     */
    public boolean isActivityFront(Activity activity) {
        Activity currentActivity = null;
        if (!activityStack.isEmpty()) {
            currentActivity = activityStack.get(activityStack.size() - 1).get();
            if (activity != null && currentActivity != null && activity.equals(currentActivity))
                return true;
        }
        return false;
    }

    /**
     * 判断stack是否为空
     */
    public boolean isActivityStackEmpty() {
        return activityStack.isEmpty();
    }

    /**
     * 结束所有Activity并清理stack数组
     */
    public void finishAllActivities() {
        // Finishes from top to bottom while leaving the list intact, so every index stays valid
        // during the loop; the list is cleared only at the end.
        for (int i = activityStack.size() - 1; i >= 0; i--)
            finishActivity(activityStack.get(i).get());
        finishActivity(getCurrentActivity());
        activityStack.clear();
    }

    /**
     * 结束除栈顶以外的所有Activity
     */
    public void finishStackInerActivities() {
        // Each pass finishes and removes index 0 until one entry is left; an empty or one-entry
        // list is left untouched.
        while (activityStack.size() - 1 > 0) {
            finishActivity(activityStack.get(0).get());
            activityStack.remove(0);
        }
    }

    private void finishActivity(Activity activity) {
        if (activity != null) {
            try {
                activity.finish();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * 增加限制计数，超过CRITICAL_LIMIT后从起始位置开始结束Activity，只保留栈顶LIMIT_RECYCLE_COUNT个
     */
    public void addLimitFlag() {
        // Captured only on the first add after a reset, pointing at the entry that was on top at
        // that moment.
        if (startIndex < 0) {
            startIndex = activityStack.size() - 1;
        }
        if (++flagCount > CRITICAL_LIMIT) {
            // i never advances: each removal shifts later entries down, so index startIndex is
            // finished again until only three entries sit above it. Example: startIndex 9 and size
            // 14 remove at sizes 14 and 13, then stop at 12 because 9 < 9 fails.
            for (int i = startIndex; i < activityStack.size() - LIMIT_RECYCLE_COUNT; ) {
                finishActivity(activityStack.get(i).get());
                activityStack.remove(i);
            }
        }
    }

    /**
     * 减少限制计数，计数归零时重置起始位置
     */
    public void minusLimitFlag() {
        // Only an exact return to zero clears startIndex, so the next addLimitFlag records a fresh
        // position.
        if (--flagCount == 0) {
            startIndex = -1;
        }
    }
}
