package net.selladex;

/**
 * The client a request is made with.
 */
public interface ApiRequest {
}
