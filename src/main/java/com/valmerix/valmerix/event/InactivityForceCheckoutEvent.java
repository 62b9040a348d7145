package com.valmerix.valmerix.event;

/**
 * Signals a forced checkout due to inactivity
 */
public class InactivityForceCheckoutEvent extends AbstractEvent {

}
