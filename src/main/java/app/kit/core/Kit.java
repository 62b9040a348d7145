/*
 * Base class for kits: Fabric injects the context, itself, the callback and the id manager, then
 * initialize submits the dependency-aware future task to Fabric's executor. injectParameters must
 * run before initialize, because initialize reads fabric and the task reads the callback.
 * compareTo derives start order from DependsOn annotations.
 */
package app.kit.core;

import android.content.Context;

import app.kit.core.internal.executor.DependsOn;
import app.kit.core.internal.id.IdManager;
import app.task.executor.DependencyFutureTask;

/**
 * A unit Fabric starts: doInBackground runs on Fabric's pool once the kits it depends on are
 * done, then the callback is told.
 */
public abstract class Kit<Result> implements Comparable<Kit> {

    /**
     * Wraps doInBackground: a normal return tells the callback success, and an exception tells it
     * failure and is rethrown, so the future completes exceptionally.
     */
    final DependencyFutureTask<Result> initializationTask = new DependencyFutureTask<>(() -> {
        try {
            Result result = doInBackground();
            this.initializationCallback.success();
            return result;
        } catch (Exception e) {
            this.initializationCallback.failure(e);
            throw e;
        }
    });
    Context context;
    Fabric fabric;
    InitializationCallback<Result> initializationCallback;
    IdManager idManager;

    void injectParameters(Context context, Fabric fabric, InitializationCallback<Result> callback, IdManager idManager) {
        this.context = context;
        this.fabric = fabric;
        this.initializationCallback = callback;
        this.idManager = idManager;
    }

    final void initialize() {
        this.fabric.executorService.execute(this.initializationTask);
    }

    protected abstract Result doInBackground();

    public abstract String getIdentifier();

    public abstract String getVersion();

    public Context getContext() {
        return this.context;
    }

    /**
     * A kit sorts after the kits it depends on, and kits with dependencies after those without.
     */
    @Override
    public int compareTo(Kit another) {
        // Example: if A is annotated DependsOn(B.class) and b is a B, then a.compareTo(b) returns
        // 1 and b.compareTo(a) returns -1.
        if (dependsOn(another)) {
            return 1;
        }
        if (another.dependsOn(this)) {
            return -1;
        }
        // If neither kit depends on the other, Boolean.compare puts unannotated kits (false)
        // before annotated ones (true), and two kits with equal annotation presence compare as 0.
        return Boolean.compare(getClass().isAnnotationPresent(DependsOn.class), another.getClass().isAnnotationPresent(DependsOn.class));
    }

    boolean dependsOn(Kit other) {
        DependsOn dependsOn = getClass().getAnnotation(DependsOn.class);
        if (dependsOn != null) {
            for (Class<?> dependency : dependsOn.value()) {
                // isAssignableFrom also matches subclasses and implementations, so a dependency
                // may name an interface or a superclass.
                if (dependency.isAssignableFrom(other.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }
}
