/*
 * A FutureTask that also carries dependency, priority, finished and error state by forwarding each
 * of those calls to a delegate. The delegate is the wrapped Callable or Runnable itself when
 * DefaultTaskDelegate.isProperDelegate accepts it; otherwise it is a new DefaultTaskDelegate, so
 * plain tasks gain the same scheduling state.
 */
package app.task.executor;

import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class DependencyFutureTask<V> extends FutureTask<V> implements DependentTask, PrioritizedTask, Task {

    final Object delegate;

    @Override
    public void addDependency(Object task) {
        // The argument is cast to Task, so passing any other object throws ClassCastException.
        getDelegate().addDependency((Task) task);
    }

    public DependencyFutureTask(final Callable<V> task) {
        super(task);
        delegate = createDelegate(task);
    }

    public DependencyFutureTask(final Runnable task, final V result) {
        super(task, result);
        delegate = createDelegate(task);
    }

    @Override
    public int compareTo(Object another) {
        // Ordering is decided entirely by the delegate, which receives the other task unchanged.
        return getDelegate().compareTo(another);
    }

    @Override
    public Collection<Task> getDependencies() {
        return getDelegate().getDependencies();
    }

    @Override
    public boolean areDependenciesMet() {
        return getDelegate().areDependenciesMet();
    }

    @Override
    public int getPriority() {
        return getDelegate().getPriority();
    }

    @Override
    public void setFinished(boolean finished) {
        getDelegate().setFinished(finished);
    }

    @Override
    public boolean isFinished() {
        return getDelegate().isFinished();
    }

    @Override
    public void setError(Throwable error) {
        getDelegate().setError(error);
    }

    /**
     * Unchecked cast; the caller gets whatever object createDelegate stored, typed as requested.
     */
    public <T extends DependentTask & PrioritizedTask & Task> T getDelegate() {
        return (T) delegate;
    }

    private static <T extends DependentTask & PrioritizedTask & Task> T createDelegate(final Object task) {
        if (DefaultTaskDelegate.isProperDelegate(task)) {
            return (T) task;
        } else {
            return (T) new DefaultTaskDelegate();
        }
    }

}
