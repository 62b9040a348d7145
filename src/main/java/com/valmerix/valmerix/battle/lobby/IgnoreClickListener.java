/*
 * Click listener that forwards clicks to the static ChannelFragment.ignoreClick, passing along
 * neither the view nor any fragment.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

/**
 * Holds no state, so one shared instance serves every view it is attached to.
 */
final class IgnoreClickListener implements View.OnClickListener {

	/**
	 * Created eagerly when the class loads; getInstance returns this same object every time.
	 */
	private static final IgnoreClickListener instance = new IgnoreClickListener();

	private IgnoreClickListener() {
	}

	public static View.OnClickListener getInstance() {
		return instance;
	}

	@Override
	public final void onClick( View view ) {
		ChannelFragment.ignoreClick();
	}

}
