/*
 * Click listener bound to one ChannelFragment that hands it to the static
 * ChannelFragment.onPlayButtonClicked on every click; the private constructor leaves create as the
 * only factory.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {

	private final ChannelFragment controller;

	private PlayClickListener( ChannelFragment controller ) {
		this.controller = controller;
	}

	public static View.OnClickListener create( ChannelFragment controller ) {
		return new PlayClickListener(controller);
	}

	/**
	 * The clicked view is ignored; each click is the play button of the fragment given at creation.
	 */
	@Override
	public final void onClick( View view ) {
		ChannelFragment.onPlayButtonClicked(controller);
	}

}
