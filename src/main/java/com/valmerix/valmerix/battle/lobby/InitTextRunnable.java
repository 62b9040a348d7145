package com.valmerix.valmerix.battle.lobby;

import android.widget.TextView;

/**
 * Holds the fragment and view so loadChannelTitle can be deferred until the runnable runs.
 */
final class InitTextRunnable implements Runnable {

	private final ChannelFragment controller;
	private final TextView view;

	private InitTextRunnable( ChannelFragment controller, TextView view ) {
		this.controller = controller;
		this.view = view;
	}

	public static Runnable create( ChannelFragment controller, TextView view ) {
		return new InitTextRunnable(controller, view);
	}

	@Override
	public final void run() {
		ChannelFragment.loadChannelTitle(controller, view);
	}

}
