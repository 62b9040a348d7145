/*
 * Maps an attempt number to the delay before the next try, in milliseconds.
 */
package app.task.executor.backoff;

public interface BackoffStrategy {

    long getDelayMillis(int attempt);
}
