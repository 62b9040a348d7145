/*
 * Callback contract with a shared no-op instance; EMPTY is raw-typed, so it can stand in for a
 * callback of any result type.
 */
package app.kit.core;

/**
 * Told once per kit when its initialization finished or failed.
 */
public interface InitializationCallback<T> {

    InitializationCallback EMPTY = new InitializationCallback() {
        @Override
        public void success() {
        }

        @Override
        public void failure(Exception exception) {
        }
    };

    void success();

    void failure(Exception exception);
}
