/*
 * Stand-in for the ShanYan one-key login SDK's OneKeyLoginListener
 * (com.chuanglan.shanyan_sdk.listener), not the real SDK. Result of the one-key login; 1000 means
 * success and the result is JSON with a "token" field.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {

    void getOneKeyLoginStatus(int code, String result);
}
