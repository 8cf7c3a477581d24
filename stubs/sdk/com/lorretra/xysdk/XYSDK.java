// Stand-in for the SDK's login and payment services, which are not rebuilt here. The login view
// signs the user in at once; the pay view answers unpaid (204) unless a test set another code.
package com.lorretra.xysdk;

import android.app.Activity;

public class XYSDK {

    private static boolean loggedIn;
    private static int payResult = 204;

    public static boolean checkLoginStatus() {
        return loggedIn;
    }

    public static void showLoginView(Activity activity) {
        loggedIn = true;
    }

    public static void showPayView(Activity activity, PaymentInfo info, PayCallbackListener listener) {
        listener.onPayFinished(payResult);
    }

    public static void setPayResultForTest(int code) {
        payResult = code;
    }
}
