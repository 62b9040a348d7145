/*
 * Builds a thread pool sized from the CPU count.
 */
package app.support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class ExecutorFactory {

    private ExecutorFactory() {
    }

    /**
     * Pool sized from the CPU count; idle threads, core ones too, stop after 1 second.
     */
    static ExecutorService create() {
        int cpus = Runtime.getRuntime().availableProcessors();
        // With 4 CPUs this gives 5 core threads and a maximum of 9. The queue is unbounded, so
        // extra tasks wait in it rather than growing the pool past its core size.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(cpus + 1, cpus * 2 + 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
