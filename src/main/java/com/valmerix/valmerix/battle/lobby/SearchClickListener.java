package com.valmerix.valmerix.battle.lobby;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {

	private final ChannelFragment controller;

	private SearchClickListener( ChannelFragment controller ) {
		this.controller = controller;
	}

	public static View.OnClickListener create( ChannelFragment controller ) {
		return new SearchClickListener(controller);
	}

	/**
	 * The clicked view is ignored; each click is the play button of the fragment given at creation.
	 */
	@Override
	public final void onClick( View view ) {
		ChannelFragment.onPlayButtonClicked(controller);
	}

}
