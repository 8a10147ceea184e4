/*
 * Stand-in for the vivo push SDK's VivoPushException (com.vivo.push.util), not the real SDK.
 * Thrown by PushClient.initialize() when the push client cannot start.
 */
package com.vivo.push.util;

public class VivoPushException extends Exception {

    public VivoPushException(String message) {
        super(message);
    }
}
