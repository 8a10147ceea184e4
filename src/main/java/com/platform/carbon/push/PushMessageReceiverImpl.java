/*
 * Subclasses OpenClientPushMessageReceiver without overriding anything, so all behaviour is
 * inherited.
 */
package com.platform.carbon.push;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {

}
