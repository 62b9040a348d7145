/*
 * Priority blocking queue whose offer puts tasks with unfinished dependencies in a side list
 * instead of the heap.
 */
package app.task.executor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Priority queue that holds back tasks whose dependencies are not finished; processBlockedTasks
 * releases those that are ready.
 */
public class TaskQueue<T extends DependentTask & Task & PrioritizedTask> extends PriorityBlockingQueue<T> {

    private final List<T> blockedTasks = new ArrayList<>();

    @Override
    public synchronized boolean offer(T task) {
        // Blocked tasks stay invisible to take and poll until processBlockedTasks moves them;
        // offer returns true in both branches.
        if (task.areDependenciesMet()) {
            return super.offer(task);
        }
        return this.blockedTasks.add(task);
    }

    /**
     * Blocked tasks are never rechecked automatically, so callers must run this after tasks
     * finish; removing through the iterator keeps the loop valid while ready tasks move to the
     * heap.
     */
    public synchronized void processBlockedTasks() {
        for (Iterator<T> it = this.blockedTasks.iterator(); it.hasNext(); ) {
            T task = it.next();
            if (task.areDependenciesMet()) {
                it.remove();
                super.offer(task);
            }
        }
    }
}
