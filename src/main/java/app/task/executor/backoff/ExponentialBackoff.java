/*
 * The delay is 1000 ms times 8 to the power of the attempt: attempt 0 waits 1 s, attempt 1 waits 8
 * s, and attempt 2 waits 64 s.
 */
package app.task.executor.backoff;

public final class ExponentialBackoff implements BackoffStrategy {

    private final long baseDelayMillis;
    private final int multiplier;
    
    public ExponentialBackoff() {
        this.baseDelayMillis = 1000; // 1 sec
        this.multiplier = 8;
    }

    @Override
    public final long getDelayMillis(int attempt) {
        return (long) (baseDelayMillis * Math.pow(multiplier, attempt));
    }

}
