/*
 * Callback that receives the list of files produced by a picture compression.
 */
package com.platform.carbon.listener;

import java.io.File;
import java.util.List;

public interface OnPictureCompressListener {
    void onCompressSuccess(List<File> files);
}
