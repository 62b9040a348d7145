/*
 * Immutable record of eleven strings and one int, each set once by the constructor and read
 * through public final fields; nothing checks the strings for null.
 */
package app.request.model;

public final class RequestRecord {

    public final String name;

    public final String version;

    public final String author;

    public final String title;

    public final String description;

    public final String icon;

    public final String category;

    public final String language;

    public final String region;

    public final String platform;

    public final int code;

    public final String packageName;

    /**
     * Arguments are assigned in order, with code between platform and packageName, so swapping two
     * of the many String parameters still compiles.
     */
    public RequestRecord(final String name, final String version, final String author, final String title, final String description, final String icon, final String category, final String language, final String region, final String platform, final int code, final String packageName) {
        this.name = name;
        this.version = version;
        this.author = author;
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.category = category;
        this.language = language;
        this.region = region;
        this.platform = platform;
        this.code = code;
        this.packageName = packageName;
    }
}
