/*
 * Immutable bundle of three timeouts, a retry limit, a priority and an enabled flag, all stored
 * exactly as passed; this class sets no units or ranges.
 */
package app.request.model;

public final class IntFields {

    public final int connectTimeout;

    public final int readTimeout;

    public final int writeTimeout;

    public final int maxRetries;

    public final int priority;

    public final boolean enabled;

    public IntFields(final int connectTimeout, final int readTimeout, final int writeTimeout, final int maxRetries, final int priority, final boolean enabled) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.maxRetries = maxRetries;
        this.priority = priority;
        this.enabled = enabled;
    }
}
