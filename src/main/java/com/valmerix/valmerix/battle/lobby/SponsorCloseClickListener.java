/*
 * Click listener bound to one ChannelFragment that calls its hideSponsorPanel on each click;
 * create is the only factory, since the constructor is private.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

final class SponsorCloseClickListener implements View.OnClickListener {

	private final ChannelFragment controller;

	private SponsorCloseClickListener( ChannelFragment controller ) {
		this.controller = controller;
	}

	public static View.OnClickListener create( ChannelFragment controller ) {
		return new SponsorCloseClickListener(controller);
	}

	/**
	 * The clicked view is ignored; any click only hides the sponsor panel.
	 */
	@Override
	public final void onClick( View view ) {
		controller.hideSponsorPanel();
	}

}
