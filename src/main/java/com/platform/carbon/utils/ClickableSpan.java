/*
 * An empty class with no members; CommonUtil refers to the Android span by its full name.
 */
package com.platform.carbon.utils;

public class ClickableSpan {
}
