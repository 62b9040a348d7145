/*
 * Holds the constant DEFAULT_VALUE, which is null; code reading it must allow null.
 */
package app.request.model;

public final class Keys {

    public static final String DEFAULT_VALUE = null;
}
