/*
 * Formats amounts and dates with a fixed US locale, so output does not vary with the device's
 * language.
 */
package com.lorretra.xysdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

    public static String getUnsignedAmount(double amount) {
        // Rounds to two decimals, e.g. 15 gives 15.00. A negative amount keeps its minus sign.
        return String.format(Locale.US, "%.2f", amount);
    }

    public static String convertTimestampToDateString(long millis) {
        // Uses the JVM's default time zone, so the same millis can fall on a different day in
        // another zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }
}
