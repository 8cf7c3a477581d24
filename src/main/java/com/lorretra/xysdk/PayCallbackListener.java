/*
 * Callback that receives the integer result code once a payment flow finishes.
 */
package com.lorretra.xysdk;

public interface PayCallbackListener {

    void onPayFinished(int code);
}
