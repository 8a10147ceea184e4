/*
 * Declares an empty class with no fields or methods.
 */
package com.platform.carbon.bean;

public class SignSussessBean {
}
