/*
 * Static-only helper that formats the current local time as a compact date-time string.
 */
package de.rensalio.android.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimestampUtils {

    private TimestampUtils() {
    }

    /**
     * The current local time as "yyyyMMdd-HHmmss", usable in file names.
     */
    public static String timestamp() {
        // Locale.US keeps the digits ASCII, and a new formatter on each call means no
        // SimpleDateFormat is shared between threads.
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
    }
}
