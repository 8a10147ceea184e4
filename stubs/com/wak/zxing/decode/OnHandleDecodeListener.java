/*
 * Stand-in for the wak zxing scanner's OnHandleDecodeListener (com.wak.zxing.decode), not the real
 * library. Told when a camera frame was decoded or failed to decode.
 */
package com.wak.zxing.decode;

import com.google.zxing.Result;

public interface OnHandleDecodeListener {

    void onHandleSuccess(Result rawResult, float scaleFactor);

    void onHandleFailed();
}
