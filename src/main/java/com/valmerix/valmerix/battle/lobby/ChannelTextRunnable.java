/*
 * Keeps a fragment, a view and a channel so they can be passed to the static
 * ChannelFragment.showChannelTitle when the runnable runs. The constructor is private, so
 * instances come only from create.
 */
package com.valmerix.valmerix.battle.lobby;

import android.widget.TextView;

import com.valmerix.valmerix.model.Channel;

final class ChannelTextRunnable implements Runnable {

	private final ChannelFragment controller;
	private final TextView view;
	private final Channel channel;

	private ChannelTextRunnable( ChannelFragment controller, TextView view, Channel channel ) {
		this.controller = controller;
		this.view = view;
		this.channel = channel;
	}

	public static Runnable create( ChannelFragment controller, TextView view, Channel channel ) {
		return new ChannelTextRunnable(controller, view, channel);
	}

	@Override
	public final void run() {
		ChannelFragment.showChannelTitle(controller, view, channel);
	}

}
