/*
 * Holds a fixed retry limit, set by the caller or defaulting to 1.
 */
package app.task.executor.backoff;

public final class FixedRetryPolicy implements RetryPolicy {
    private final int maxRetries;

    public FixedRetryPolicy() {
      this(1);
    }

    public FixedRetryPolicy(final int maxRetries) {
      this.maxRetries = maxRetries;
    }

}
