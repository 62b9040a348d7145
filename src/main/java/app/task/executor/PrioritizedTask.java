/*
 * Extends raw Comparable, so compareTo takes an Object.
 */
package app.task.executor;

/**
 * Orders tasks in the queue: a higher priority is taken first.
 */
public interface PrioritizedTask extends Comparable {

    int getPriority();
}
