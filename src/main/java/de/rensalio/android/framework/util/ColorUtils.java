package de.rensalio.android.framework.util;

import android.graphics.Color;

/**
 * Provides utilities for colors.
 */
public final class ColorUtils {

    /**
     * Converts a color integer to a hex string
     * in this format: <code>ff00ff</code>.
     *
     * @param color A color integer.
     * @return A color as a hex string.
     */
    public static String toHexColor(int color) {
        // Alpha is dropped. Each channel is padded to two hex digits, e.g. 0xFF0A0BFF gives
        // "0a0bff".
        String r = Integer.toHexString(Color.red(color));
        String g = Integer.toHexString(Color.green(color));
        String b = Integer.toHexString(Color.blue(color));

        while (r.length() < 2) {
            r= '0' + r;
        }

        while (g.length() < 2) {
            g= '0' + g;
        }

        while (b.length() < 2) {
            b= '0' + b;
        }

        return r + g + b;
    }

    private ColorUtils() {

    }
}
