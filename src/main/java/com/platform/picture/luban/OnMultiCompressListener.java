/*
 * Batch callbacks: onStart on the caller's thread, then all outputs or the first error.
 */
package com.platform.picture.luban;

import java.io.File;
import java.util.List;

/**
 * 多张图片压缩回调，onSuccess / onError 在主线程回调；结果顺序与输入一致
 */
public interface OnMultiCompressListener {

    void onStart();

    void onSuccess(List<File> files);

    void onError(Throwable e);
}
