/*
 * Declares a class that has no members of its own.
 */
package com.platform.carbon.utils;

public class OneLogin {
}
