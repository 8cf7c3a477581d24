/*
 * Shows short toasts; the caller must be on a Looper thread, such as the UI thread.
 */
package com.lorretra.xysdk.view.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void XYToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
