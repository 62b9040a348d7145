package com.valmerix.valmerix;

/**
 * Implemented by a screen that handles the back button itself through onBackPressed.
 */
public interface BackPressHandler {

	/**
	 * Handles a back press; true means it was consumed.
	 */
	public boolean onBackPressed();

}
