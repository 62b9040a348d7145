// Stand-in for the Crashlytics crash-report SDK (com.crashlytics.android.Crashlytics): a Kit for the
// project's own app.kit.core.Fabric. Reports go nowhere; keys are kept in memory and log lines go to
// the Android log. Only the members the app calls.
package com.crashlytics.android;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.kit.core.Kit;

public class Crashlytics extends Kit<Void> {

    private static final String TAG = "Crashlytics";

    /** Custom keys attached to the next crash report. */
    static final Map<String, String> keys = new ConcurrentHashMap<>();

    @Override
    protected Void doInBackground() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    public static void setString(String key, String value) {
        if (key != null) {
            if (value == null) keys.remove(key);
            else keys.put(key, value);
        }
    }

    public static void setInt(String key, int value) {
        setString(key, Integer.toString(value));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Only writes a warning to logcat; the real Crashlytics queues a non-fatal report for upload.
     */
    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }
}
