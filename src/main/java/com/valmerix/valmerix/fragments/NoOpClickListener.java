package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Just marks the click as being handled, otherwise does nothing.
 */
final class NoOpClickListener implements View.OnClickListener{

	/**
	 * Holds no state, so one shared instance is handed to every caller.
	 */
	private final static
	NoOpClickListener instance = new NoOpClickListener();

	public static
	View.OnClickListener getInstance() {
		return instance;
	}


	private
	NoOpClickListener() {
	}
	@Override 
	public void onClick(View v) {
	}
}
