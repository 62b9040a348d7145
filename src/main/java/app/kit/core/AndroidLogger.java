/*
 * Wraps android.util.Log behind the Logger interface and drops any message whose priority is below
 * a threshold set in the constructor. Each level method checks isLoggable before writing, and the
 * two-argument forms pass a null throwable to the three-argument ones.
 */
package app.kit.core;

import android.util.Log;

public final class AndroidLogger implements Logger {
    private int level;

    public AndroidLogger(byte b) {
        // A DEBUG threshold: with Log.DEBUG = 3, everything passes except verbose (2).
        level = Log.DEBUG;
    }

    public AndroidLogger() {
        // With an INFO threshold, isLoggable(Log.DEBUG) compares 4 <= 3, which is false, so debug
        // and verbose messages are dropped.
        level = Log.INFO;
    }

    @Override
    public final boolean isLoggable(int level) {
        // Android priorities rise with severity, so a message passes when its priority is at or
        // above the threshold.
        return this.level <= level;
    }

    @Override
    public final void d(String tag, String text, Throwable throwable) {
        if (this.isLoggable(Log.DEBUG)) {
            Log.d(tag, text, throwable);
        }
    }

    @Override
    public final void w(String tag, String text, Throwable throwable) {
        if (this.isLoggable(Log.WARN)) {
            Log.w(tag, text, throwable);
        }
    }

    @Override
    public final void e(String tag, String text, Throwable throwable) {
        if (this.isLoggable(Log.ERROR)) {
            Log.e(tag, text, throwable);
        }
    }

    @Override
    public final void d(String tag, String text) {
        d(tag, text, null);
    }

    @Override
    public final void v(String tag, String text) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tag, text, null);
        }
    }

    @Override
    public final void i(String tag, String text) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, text, null);
        }
    }

    @Override
    public final void w(String tag, String text) {
        w(tag, text, null);
    }

    @Override
    public final void e(String tag, String text) {
        e(tag, text, null);
    }

    @Override
    public final void log(int level, String tag, String message) {
        log(level, tag, message, false);
    }

    @Override
    public final void log(int level, String tag, String message, boolean forceLog) {
        // When forceLog is true the threshold is skipped, but the level is still used as the
        // priority.
        if (forceLog || isLoggable(level)) {
            Log.println(level, tag, message);
        }
    }
}
