/*
 * Stand-in for the ShanYan one-key login SDK's ActionListener (com.chuanglan.shanyan_sdk.listener),
 * not the real SDK. User actions on the auth page: type 2 is the agreement check box, code 1 checked
 * and 0 unchecked. (The method name is spelt as the app overrides it.)
 */
package com.chuanglan.shanyan_sdk.listener;

public interface ActionListener {

    void ActionListner(int type, int code, String message);
}
