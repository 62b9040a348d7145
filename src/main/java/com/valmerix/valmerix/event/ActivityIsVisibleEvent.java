package com.valmerix.valmerix.event;

/**
 * Signals the visibility of a certain activity
 */
public class ActivityIsVisibleEvent extends AbstractEvent {
}
