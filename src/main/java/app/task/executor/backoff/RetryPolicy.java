package app.task.executor.backoff;

/**
 * Marks how often a failed task is tried again.
 */
public interface RetryPolicy {
}
