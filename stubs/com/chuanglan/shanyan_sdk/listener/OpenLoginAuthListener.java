/*
 * Stand-in for the ShanYan one-key login SDK's OpenLoginAuthListener
 * (com.chuanglan.shanyan_sdk.listener), not the real SDK. Result of opening the auth page;
 * 1000 means it is shown.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {

    void getOpenLoginAuthStatus(int code, String result);
}
