/*
 * Outcome of an asynchronous request: either the parsed result, or a failure code with a message.
 */
package com.lorretra.xysdk.callback;

public interface ResultCallback {

    void onSuccess(Object result);

    void onFailure(int code, String msg);
}
