/*
 * Looks a class up by its fully qualified name, giving null instead of throwing when it is not
 * found.
 */
package de.rensalio.android.framework.util;

public final class ClassLookup {

    private ClassLookup() {

    }

    public static Class<?> loadClassOrNull(final String className) {
        Class<?> result = null;

        try {
            result = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // ignore
        }

        return result;
    }
}
