/*
 * Builds the launch Intent for MultiImageSelectorActivity from options set through a chained
 * builder, then starts that activity for a result. Each setter only records a field and returns
 * the same instance. Nothing is checked until start, which copies the fields into extras keyed by
 * the activity's constants. The activity, not this builder, clamps the count and merges the origin
 * paths.
 */
package com.platform.picture.selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 图片选择入口：打开 MultiImageSelectorActivity（系统相册，可选拍照），
 * 结果以 RESULT_OK 返回，选中图片的本地路径在 ArrayList&lt;String&gt; extra "select_result" 中。
 * 多选时结果包含 origin 中已选的图片，总数不超过 count。
 * <pre>
 * MultiImageSelector.create().showCamera(true).multi().count(9).origin(list).start(activity, REQ);
 * </pre>
 */
public class MultiImageSelector {

    private boolean showCamera = true;
    /**
     * The default of 9 equals the activity's own fallback when the extra is absent; in single mode
     * the activity ignores this value and uses 1.
     */
    private int maxCount = 9;
    private boolean single;
    private ArrayList<String> originList;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /**
     * 是否提供拍照
     */
    public MultiImageSelector showCamera(boolean show) {
        this.showCamera = show;
        return this;
    }

    /**
     * 多选时最多可选的总数（含 origin）
     */
    public MultiImageSelector count(int count) {
        this.maxCount = count;
        return this;
    }

    public MultiImageSelector single() {
        this.single = true;
        return this;
    }

    public MultiImageSelector multi() {
        this.single = false;
        return this;
    }

    /**
     * 已选中的图片路径
     */
    public MultiImageSelector origin(ArrayList<String> images) {
        // Only the reference is stored, so changes the caller makes to the list before start still
        // reach the intent.
        this.originList = images;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(activity), requestCode);
    }

    private Intent createIntent(Context context) {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
                single ? MultiImageSelectorActivity.MODE_SINGLE : MultiImageSelectorActivity.MODE_MULTI);
        // Without origin no extra is put, and the activity then reads null and starts from an
        // empty selection.
        if (originList != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, originList);
        }
        return intent;
    }
}
