/*
 * Formats a year count with a singular or plural label read from the app's string resources. Each
 * label is looked up once and cached in a static field after the first non-empty read; a failed or
 * empty read gives an empty label and is tried again on the next call.
 */
package com.valmerix.valmerix.ui.font;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixApplication;
import de.rensalio.android.framework.util.log.XLog;

public class YearLabels {
    private static String yearLabel = null;
    private static String yearsLabel = null;

    private YearLabels() { }

    public static String format(final int years) {
        // Zero and negative counts yield an empty string; 1 uses the singular label, while
        // format(3) gives 3, a space and the plural label.
        if (years <= 0) {
            return "";
        } else if (years == 1) {
            return years + " " + YearLabels.loadYear();
        } else {
            return years + " " + YearLabels.loadYears();
        }
    }

    private static String loadYear() {
        if (YearLabels.yearLabel != null) {
            return YearLabels.yearLabel;
        } else {
            try {
                final String label = ValmerixApplication.getInstance().getResources().getString(R.string.year);

                if (label != null && label.length() > 0) {
                    // Only the write is locked; the null check above is not, so concurrent first
                    // calls may each read the resource before one is cached.
                    synchronized (YearLabels.class) {
                        YearLabels.yearLabel = label;
                        return label;
                    }
                }

            } catch (Exception exception) {
                XLog.logException(exception);
            }

            return "";
        }
    }

    private static String loadYears() {
        if (YearLabels.yearsLabel != null) {
            return YearLabels.yearsLabel;
        } else {
            try {
                final String label = ValmerixApplication.getInstance().getResources().getString(R.string.years);

                if (label != null && label.length() > 0) {
                    synchronized (YearLabels.class) {
                        YearLabels.yearsLabel = label;
                        return label;
                    }
                }

            } catch (Exception exception) {
                XLog.logException(exception);
            }

            return "";
        }
    }
}
