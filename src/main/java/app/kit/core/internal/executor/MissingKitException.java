/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package app.kit.core.internal.executor;

public class MissingKitException extends RuntimeException {

    public MissingKitException(String message) {
        super(message);
    }
}
