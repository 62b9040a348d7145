/*
 * Immutable bundle of request text values (url, method, body, user agent, charset) plus two
 * boolean flags, each fixed in the constructor.
 */
package app.request.model;

public final class StringFields {

    public final String url;

    public final String method;

    public final String body;

    public final boolean followRedirects;

    public final String userAgent;

    public final boolean compressed;

    public final String charset;

    /**
     * Parameter order mixes Strings and booleans, so callers must match positions; swapped String
     * arguments still compile.
     */
    public StringFields(final String url, final String method, final String body, final boolean followRedirects, final String userAgent, final boolean compressed, final String charset) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.followRedirects = followRedirects;
        this.userAgent = userAgent;
        this.compressed = compressed;
        this.charset = charset;
    }
}
