/*
 * Finish and error state; areDependenciesMet checks isFinished on each dependency.
 */
package app.task.executor;

public interface Task {

    void setFinished(boolean finished);

    boolean isFinished();

    void setError(Throwable error);
}
