/*
 * Dialog filled entirely by a WebView, which starts loading the given link as soon as the dialog
 * is constructed.
 */
package com.lorretra.xysdk.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

public class XyMonthlyCardRuleDialog extends Dialog {

    public XyMonthlyCardRuleDialog(Activity activity, String link) {
        super(activity);
        WebView webView = new WebView(activity);
        webView.loadUrl(link);
        setContentView(webView);
    }
}
