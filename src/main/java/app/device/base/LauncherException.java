/*
 * Checked exception that carries only a message, with no cause attached.
 */
package app.device.base;

public class LauncherException extends Exception {

    public LauncherException(String message) {
        super(message);
    }
}
