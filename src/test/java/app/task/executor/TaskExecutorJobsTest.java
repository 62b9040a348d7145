/*
 * JUnit tests of the task executor pieces. A DependencyFutureTask run on a PriorityThreadPool
 * waits for the task it depends on, even when queued first. TaskQueue hands out the highest
 * priority among tasks whose dependencies are done and holds back the others until
 * processBlockedTasks. ExponentialBackoff yields 1 s, 8 s and 64 s for the first three retries.
 */
package app.task.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.task.executor.backoff.ExponentialBackoff;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Tasks wait for their dependencies, the queue hands out higher priorities first, backoff grows. */
public class TaskExecutorJobsTest {

    /**
     * A do-nothing task whose only trait is its fixed priority, used to fill the queue.
     */
    static class Prioritized extends DefaultTaskDelegate implements Runnable {
        final int priority;
        Prioritized(int priority) { this.priority = priority; }
        @Override public int getPriority() { return priority; }
        @Override public void run() { }
    }

    @Test
    public void dependentTaskRunsAfterItsDependency() throws Exception {
        List<String> order = new CopyOnWriteArrayList<>();
        // The dependency sleeps 200 ms, so a dependent task that did not wait would add "second"
        // first.
        DependencyFutureTask<Void> first = new DependencyFutureTask<>(() -> {
            try { Thread.sleep(200); } catch (InterruptedException e) { }
            order.add("first");
        }, null);
        DependencyFutureTask<Void> second = new DependencyFutureTask<>(() -> order.add("second"), null);
        second.addDependency(first);

        PriorityThreadPool pool = PriorityThreadPool.createPool();
        // The dependent task is submitted before its dependency, so the pool itself must hold it
        // back.
        pool.execute(second);
        pool.execute(first);
        // Bounded wait: a task that never runs fails the test after 5 s instead of hanging it.
        second.get(5, TimeUnit.SECONDS);
        assertEquals(List.of("first", "second"), order);
        pool.shutdown();
    }

    @Test
    public void queueTakesHigherPriorityFirst() throws Exception {
        TaskQueue<Prioritized> queue = new TaskQueue<>();
        Prioritized low = new Prioritized(0);
        Prioritized high = new Prioritized(3);
        // Highest priority (5) but blocked on the low task, so it must not be handed out first.
        Prioritized blocked = new Prioritized(5);
        blocked.addDependency(low);
        queue.offer(low);
        queue.offer(blocked);
        queue.offer(high);
        // The blocked task is skipped, leaving high (3) before low (0).
        assertSame(high, queue.take());
        assertSame(low, queue.take());
        low.setFinished(true);
        // Marking low finished is not enough by itself; processBlockedTasks has to move the
        // blocked task back into reach before take returns it.
        queue.processBlockedTasks();
        assertSame(blocked, queue.take());
    }

    @Test
    public void backoffGrowsEightfold() {
        ExponentialBackoff backoff = new ExponentialBackoff();
        // Delays grow by a factor of 8 per retry, 1000 × 8^n ms: 1000, 8000, 64000.
        assertEquals(1000, backoff.getDelayMillis(0));
        assertEquals(8000, backoff.getDelayMillis(1));
        assertEquals(64000, backoff.getDelayMillis(2));
    }
}
