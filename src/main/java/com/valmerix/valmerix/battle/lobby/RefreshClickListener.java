package com.valmerix.valmerix.battle.lobby;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

	private final ChannelFragment controller;

	private RefreshClickListener( ChannelFragment controller ) {
		this.controller = controller;
	}

	public static View.OnClickListener create( ChannelFragment controller ) {
		return new RefreshClickListener(controller);
	}

	/**
	 * The clicked view is ignored; each click opens the side menu.
	 */
	@Override
	public final void onClick( View view ) {
		ChannelFragment.openMenu(controller);
	}

}
