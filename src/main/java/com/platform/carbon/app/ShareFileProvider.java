/*
 * Adds nothing to FileProvider, so it shares files exactly as FileProvider does.
 */
package com.platform.carbon.app;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {
}
