/*
 * Provides two process-wide executors from one static instance: a general executor service, and an
 * executor that runs tasks inline on the caller's thread up to a nesting limit. Off Android the
 * service is a cached thread pool; on Android it comes from ExecutorFactory. The depth-limited
 * executor hands tasks to that same service once nesting becomes too deep.
 */
package app.support;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class DefaultExecutors {
    private static final DefaultExecutors INSTANCE = new DefaultExecutors();
    private final ExecutorService executorService;
    private final Executor serialExecutor;

    private DefaultExecutors() {
        String jrtValue = System.getProperty("java.runtime.name");
        // If the java.runtime.name property is missing, the runtime counts as not Android.
        boolean isNotAndroid = jrtValue == null ? true : !jrtValue.toLowerCase(Locale.US).contains("android");
        this.executorService = isNotAndroid ? Executors.newCachedThreadPool() : ExecutorFactory.create();
        this.serialExecutor = new DepthLimitingExecutor();
    }

    public static ExecutorService getExecutorService() {
        return INSTANCE.executorService;
    }

    static Executor getSerialExecutor() {
        return INSTANCE.serialExecutor;
    }

    // Runs tasks inline on the calling thread until the per-thread nesting depth exceeds 15,
    // then hands them to the shared executor service.
    private static final class DepthLimitingExecutor implements Executor {
        private ThreadLocal<Integer> depth;

        private DepthLimitingExecutor() {
            this.depth = new ThreadLocal<>();
        }

        private int decrementDepth() {
            int newDepth;
            Integer oldDepth = this.depth.get();
            if (oldDepth == null) {
                oldDepth = 0;
            }
            newDepth = oldDepth - 1;
            if (newDepth == 0) {
                this.depth.remove();
            } else {
                this.depth.set(newDepth);
            }
            return newDepth;
        }

        @Override
        public final void execute(Runnable runnable) {
            Integer oldDepth = this.depth.get();
            if (oldDepth == null) {
                oldDepth = 0;
            }
            // Depth is counted per thread. For a task that calls execute from inside its own run,
            // nested calls at depths 1 through 15 run inline, and the call at depth 16 is queued
            // on the executor service.
            oldDepth += 1;
            this.depth.set(oldDepth);
            try {
                if (oldDepth <= 15) {
                    runnable.run();
                } else {
                    DefaultExecutors.getExecutorService().execute(runnable);
                }
            } finally {
                // Runs in finally, so a task that throws still restores the depth. When the depth
                // returns to 0, the thread-local entry is removed instead of storing 0.
                this.decrementDepth();
            }
        }
    }
}
