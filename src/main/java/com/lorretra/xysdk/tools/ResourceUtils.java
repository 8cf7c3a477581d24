/*
 * Looks up resource ids at run time by name and type within the app's own package, for layouts,
 * views, dimensions and colours.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;

public class ResourceUtils {

    public static int getWidgetId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, name, "dimen");
    }

    public static int getLayId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getColorID(Context context, String name) {
        return getId(context, name, "color");
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches, and that 0 is passed back unchanged.
        // Because it searches by name, it is slower than a compiled R constant.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
