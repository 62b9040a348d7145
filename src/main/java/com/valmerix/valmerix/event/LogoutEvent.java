package com.valmerix.valmerix.event;

/**
 * Signals the logout of the currently logged in user
 */
public class LogoutEvent extends AbstractEvent {
}
