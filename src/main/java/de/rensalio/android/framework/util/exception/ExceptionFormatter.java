/*
 * Turns a throwable and its chain of causes into a multi-line text block with its string form,
 * class name, message and localized message. Each cause is formatted by a recursive call under a
 * "Caused by:" header.
 */
package de.rensalio.android.framework.util.exception;

public final class ExceptionFormatter {
    private ExceptionFormatter() { }

    public static String format(final Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        try {
            final StringBuffer sb = new StringBuffer();
            sb.append("\nException: ");
            sb.append(throwable);
            sb.append("\nType: ");
            sb.append(throwable.getClass().getName());
            sb.append("\nMessage: ");
            sb.append(throwable.getMessage());
            sb.append("\nLocalized Message: ");
            sb.append(throwable.getLocalizedMessage());
            final Throwable cause = throwable.getCause();
            if (cause != null) {
                sb.append("\n\nCaused by: \n");
                sb.append(format(cause));
            }
            return sb.toString();
        } catch (Throwable ignored) {
            // intentionally left blank
        }
        // Reached only when building the text fails. A failure inside a recursive call blanks only
        // that cause's part, because the outer call keeps appending.
        return "";
    }
}
