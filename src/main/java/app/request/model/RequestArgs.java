package app.request.model;

/**
 * The arguments a Resolver builds a configuration from.
 */
public interface RequestArgs {
}
