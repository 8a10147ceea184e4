/*
 * Clickable span marked NoCopySpan, so copies of the text leave it out.
 */
package com.platform.carbon.utils;

import android.text.NoCopySpan;
import android.text.style.ClickableSpan;

public abstract class NoCopyClickSpan extends ClickableSpan implements NoCopySpan {
}
