package com.valmerix.valmerix;

/**
 * Implemented by anything whose availability is queried through isEnabled.
 */
public interface AvailabilityCheck {

	/**
	 * Gets a value indicating whether something is available.
	 */
	public boolean isEnabled();

}
