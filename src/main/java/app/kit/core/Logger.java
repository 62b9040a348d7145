/*
 * Logging contract: one method per level taking a tag and text, some also a throwable, plus
 * generic log calls that take an int priority and an optional forceLog flag.
 */
package app.kit.core;

public interface Logger {

    boolean isLoggable(int level);

    void d(String tag, String text, Throwable throwable);

    void w(String tag, String text, Throwable throwable);

    void e(String tag, String text, Throwable throwable);

    void d(String tag, String text);

    void v(String tag, String text);

    void i(String tag, String text);

    void w(String tag, String text);

    void e(String tag, String text);

    void log(int priority, String tag, String msg);

    void log(int priority, String tag, String msg, boolean forceLog);
}
