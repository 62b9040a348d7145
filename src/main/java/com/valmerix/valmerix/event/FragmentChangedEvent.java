package com.valmerix.valmerix.event;

/**
 * Signals a change of the current visible fragment
 */
public class FragmentChangedEvent extends AbstractEvent {
}
