/*
 * Shortens large counts for display by truncating: 150000 gives 150K, 12345678 gives 12M, and
 * 99999 stays 99999.
 */
package com.valmerix.valmerix.ui.font;

public final class NumberAbbreviator {

    private NumberAbbreviator() {
    }

    public static String abbreviate(final long value) {

        if (value > 9999999) {
            return value / 1000000 + "M";
        } else if (value > 99999) {
            return value / 1000 + "K";
        } else {
            return Long.toString(value);
        }
    }
}
