package app.request.core;

/**
 * What a Parser reads a configuration within.
 */
public interface RequestContext {
}
