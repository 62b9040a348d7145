// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): analytics are not sent
// anywhere. Only the members the app calls.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    static boolean logEnabled = true;
    static String apiKey;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Only stores the key; the real SDK starts its agent here.
     */
    public static void init(Context context, String key) {
        apiKey = key;
    }
}
