package app.kit.core;

import android.util.Log;

public final class AndroidLogger implements Logger {
    private int level;

    /**
     * Sets the DEBUG threshold. The byte argument only selects this overload.
     */
    public AndroidLogger(byte b) {
        level = Log.DEBUG;
    }

    public AndroidLogger() {
        level = Log.INFO;
    }

    @Override
    public final boolean isLoggable(int level) {
        // A level passes when it is at or above the threshold. With INFO (4), WARN (5) passes and
        // DEBUG (3) is dropped.
        return this.level <= level;
    }

    @Override
    public final void d(String str, String str2, Throwable th) {
        if (this.isLoggable(Log.DEBUG)) {
            Log.d(str, str2, th);
        }
    }

    @Override
    public final void w(String str, String str2, Throwable th) {
        if (this.isLoggable(Log.WARN)) {
            Log.w(str, str2, th);
        }
    }

    @Override
    public final void e(String str, String str2, Throwable th) {
        if (this.isLoggable(Log.ERROR)) {
            Log.e(str, str2, th);
        }
    }

    @Override
    public final void d(String str, String str2) {
        d(str, str2, null);
    }

    @Override
    public final void v(String str, String str2) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(str, str2, null);
        }
    }

    @Override
    public final void i(String str, String str2) {
        if (isLoggable(Log.INFO)) {
            Log.i(str, str2, null);
        }
    }

    @Override
    public final void w(String str, String str2) {
        w(str, str2, null);
    }

    @Override
    public final void e(String str, String str2) {
        e(str, str2, null);
    }

    @Override
    public final void log(int level, String tag, String message) {
        log(level, tag, message, false);
    }

    @Override
    public final void log(int level, String tag, String message, boolean forceLog) {
        // forceLog writes the message whatever the threshold.
        if (forceLog || isLoggable(level)) {
            Log.println(level, tag, message);
        }
    }
}
