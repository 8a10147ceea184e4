/*
 * Callbacks for one compression: onStart on the caller's thread, then one result.
 */
package com.platform.picture.luban;

import java.io.File;

/**
 * 单张图片压缩回调，onSuccess / onError 在主线程回调
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
