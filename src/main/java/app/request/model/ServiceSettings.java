package app.request.model;

/**
 * Settings of a service, held by ServiceConfig.
 */
public interface ServiceSettings {
}
