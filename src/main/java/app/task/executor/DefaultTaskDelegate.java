/*
 * Implements dependency tracking, priority ordering and finish/error state together, so
 * isProperDelegate is true for its instances. Access to the dependency list is synchronized, while
 * the finished and error fields are volatile, so other threads see their updates without locking.
 */
package app.task.executor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Dependency, priority, finish and error state of one task. Priority 1 unless a subclass says
 * otherwise.
 */
public class DefaultTaskDelegate implements DependentTask<Task>, PrioritizedTask, Task {

    private final List<Task> dependencies = new ArrayList<>();
    private volatile boolean finished;
    private volatile Throwable error;

    @Override
    public synchronized void addDependency(Task task) {
        this.dependencies.add(task);
    }

    @Override
    public synchronized Collection<Task> getDependencies() {
        // Returns a copy, so callers can iterate without holding the lock while other threads add
        // dependencies.
        return new ArrayList<>(this.dependencies);
    }

    @Override
    public boolean areDependenciesMet() {
        // Iterates the snapshot; with no dependencies the loop is skipped and the result is true.
        for (Task task : getDependencies()) {
            if (!task.isFinished()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public int compareTo(Object another) {
        // Subtracting this priority from the other's sorts higher priorities first: priority 3
        // against 1 gives 1 - 3 = -2, so the priority-3 task comes first.
        return ((PrioritizedTask) another).getPriority() - getPriority();
    }

    @Override
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public void setError(Throwable error) {
        this.error = error;
    }

    /**
     * True for an object that carries its own dependency, priority and task state.
     */
    public static boolean isProperDelegate(Object object) {
        return object instanceof DependentTask && object instanceof PrioritizedTask && object instanceof Task;
    }
}
