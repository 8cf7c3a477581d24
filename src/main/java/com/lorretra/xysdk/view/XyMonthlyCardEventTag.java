/*
 * Plain TextView subclass with no added behaviour, inflatable from XML through its two-argument
 * constructor.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class XyMonthlyCardEventTag extends TextView {

    public XyMonthlyCardEventTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
