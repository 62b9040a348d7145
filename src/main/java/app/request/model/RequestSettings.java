/*
 * Immutable bundle of settings: a timestamp, the source configuration, grouped timeout, string and
 * flag fields, two dimensions, launcher data and a handler name-version.
 */
package app.request.model;

public final class RequestSettings {
    public final long timestamp;

    public final RequestConfig source;

    public final IntFields timeouts;

    public final StringFields strings;

    public final BoolFlags flags;

    public final int width;

    public final int height;

    public final AppSettingsData launcher;

    public final NameVersion handler;

    /**
     * Parameter order differs from field order: launcher and handler come before width and height.
     * Swapping the two int arguments still compiles silently.
     */
    public RequestSettings(final long timestamp, final RequestConfig source, final IntFields timeouts, final StringFields strings, final BoolFlags flags, final AppSettingsData launcher, final NameVersion handler, final int width, final int height) {
        this.timestamp = timestamp;
        this.source = source;
        this.timeouts = timeouts;
        this.strings = strings;
        this.flags = flags;
        // Fields are assigned by name, so width takes the eighth argument and height the ninth;
        // e.g. ending the call with 320, 480 gives width 320 and height 480.
        this.width = width;
        this.height = height;
        this.launcher = launcher;
        this.handler = handler;
    }
}
