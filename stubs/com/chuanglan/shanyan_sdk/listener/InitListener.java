/*
 * Stand-in for the ShanYan one-key login SDK's InitListener (com.chuanglan.shanyan_sdk.listener),
 * not the real SDK. Result of OneKeyLoginManager.init(); 1022 means success.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {

    void getInitStatus(int code, String result);
}
