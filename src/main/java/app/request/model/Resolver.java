/*
 * Contract that yields RequestSettings, either resolved from given RequestArgs or as the current
 * settings.
 */
package app.request.model;

public interface Resolver {

    RequestSettings resolve(final RequestArgs params);

    RequestSettings current();
}
