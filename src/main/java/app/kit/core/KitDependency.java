package app.kit.core;

/**
 * A kit a service depends on.
 */
public interface KitDependency {
}
