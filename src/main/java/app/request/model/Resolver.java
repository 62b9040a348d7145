package app.request.model;

/**
 * resolve builds a configuration from arguments; current takes no input at all.
 */
public interface Resolver {

    RequestConfig2 resolve(final RequestArgs params);

    RequestConfig2 current();
}
