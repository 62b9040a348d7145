/*
 * Generic over the type addDependency accepts, while getDependencies always returns Task objects.
 */
package app.task.executor;

import java.util.Collection;

/**
 * A task that may start only once all its dependencies are finished.
 */
public interface DependentTask<T> {

    void addDependency(T task);

    Collection<Task> getDependencies();

    boolean areDependenciesMet();
}
