/*
 * Stand-in for the ShanYan one-key login SDK's GetPhoneInfoListener
 * (com.chuanglan.shanyan_sdk.listener), not the real SDK. Result of the number pre-fetch;
 * 1022 means success, 1023 failure.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {

    void getPhoneInfoStatus(int code, String result);
}
