/*
 * Lists the share targets and actions offered in the share dialog.
 */
package com.platform.carbon.share.bean;

public enum ShareMethod {
    WX, WX_CIRCLE, QQ, QQ_ZONE, SAVE_LOCAL, COPY_LINK
}
