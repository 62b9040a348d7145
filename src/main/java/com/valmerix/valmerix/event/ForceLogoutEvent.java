package com.valmerix.valmerix.event;

/**
 * Signals a forced logout
 */
public class ForceLogoutEvent extends AbstractEvent {
}
