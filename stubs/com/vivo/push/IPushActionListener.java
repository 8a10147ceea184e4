/*
 * Stand-in for the vivo push SDK's IPushActionListener (com.vivo.push), not the real SDK.
 * Receives the result state of a push action; 0 means success.
 */
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
