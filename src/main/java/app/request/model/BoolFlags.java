/*
 * Immutable set of four boolean options, each fixed at construction and read directly through
 * public final fields.
 */
package app.request.model;

public final class BoolFlags {

    public final boolean hasCache;

    public final boolean hasRetry;

    public final boolean hasLogging;

    public final boolean hasSecure;

    public BoolFlags(final boolean hasCache, final boolean hasRetry, final boolean hasLogging, final boolean hasSecure) {
        this.hasCache = hasCache;
        this.hasRetry = hasRetry;
        this.hasLogging = hasLogging;
        this.hasSecure = hasSecure;
    }
}
