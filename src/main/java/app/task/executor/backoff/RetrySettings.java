/*
 * Immutable bundle of an attempt count, a backoff strategy and a retry policy; the two-argument
 * constructor starts the count at 0.
 */
package app.task.executor.backoff;

public final class RetrySettings {
    public final int attempts;
    public final BackoffStrategy backoff;
    public final RetryPolicy retryPolicy;

    public RetrySettings(BackoffStrategy backoff, RetryPolicy policy) {
        this(0, backoff, policy);
    }

    public RetrySettings(int nAttempts, BackoffStrategy backoff, RetryPolicy policy) {
        this.attempts = nAttempts;
        this.backoff = backoff;
        this.retryPolicy = policy;
    }

}
