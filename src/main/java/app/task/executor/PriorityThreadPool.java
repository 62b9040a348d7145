/*
 * A ThreadPoolExecutor whose queue is a TaskQueue and whose tasks carry dependency, priority and
 * completion state. Tasks that DefaultTaskDelegate.isProperDelegate rejects are wrapped in a
 * DependencyFutureTask before execution. After each run, the task is marked finished with its
 * error, and the queue is asked to process blocked tasks so that tasks waiting on it can proceed.
 */
package app.task.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PriorityThreadPool extends ThreadPoolExecutor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For example, 4 processors give 5 core threads and at most 9 threads.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private <T extends Runnable & DependentTask & Task & PrioritizedTask> PriorityThreadPool(int corePoolSize, int maxPoolSize,
                                                                                             TimeUnit unit, TaskQueue<T> workQueue, 
                                                                                             ThreadFactory factory) {
        // Threads beyond the core size stay idle for 1 second before ending; the raw cast passes
        // the TaskQueue where a BlockingQueue of Runnable is expected.
        super(corePoolSize, maxPoolSize, 1, unit, (BlockingQueue) workQueue, factory);
        // All core threads are started now rather than on first submission.
        prestartAllCoreThreads();
    }

    public static PriorityThreadPool createPool() {
        return new PriorityThreadPool(CORE_POOL_SIZE, MAX_POOL_SIZE, 
                                      TimeUnit.SECONDS, 
                                      new TaskQueue<>(), new QueueThreadFactory());
    }

    @Override
    protected final <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // Override to ensure DependencyFutureTask is created
        return new DependencyFutureTask(runnable, value);
    }

    @Override
    protected final <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        // Override to ensure DependencyFutureTask is created
        return new DependencyFutureTask(callable);
    }

    @Override
    public final void execute(Runnable runnable) {
        if (DefaultTaskDelegate.isProperDelegate(runnable)) {
            super.execute(runnable);
        } else {
            super.execute(newTaskFor(runnable, null));
        }
    }

    @Override
    protected final void afterExecute(Runnable runnable, Throwable error) {
        // Every runnable reaching here must implement Task, which execute arranges by wrapping the
        // others.
        final Task task = (Task) runnable;
        task.setFinished(true);
        task.setError(error);
        
        ((TaskQueue)super.getQueue()).processBlockedTasks();
        super.afterExecute(runnable, error);
    }

    protected static final class QueueThreadFactory implements ThreadFactory {
        private final int priority;

        public QueueThreadFactory() {
            this.priority = Thread.MAX_PRIORITY;
        }

        @Override
        public final Thread newThread(final Runnable runnable) {
            final Thread thread = new Thread(runnable);
            thread.setPriority(priority);
            thread.setName("Queue");
            return thread;
        }
    }
}
