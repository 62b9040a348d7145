/*
 * Click listener bound to one ChannelFragment that passes it to the static
 * ChannelFragment.openMenu on each click; instances come only from create.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {

	private final ChannelFragment controller;

	private MenuClickListener( ChannelFragment controller ) {
		this.controller = controller;
	}

	public static View.OnClickListener create( ChannelFragment controller ) {
		return new MenuClickListener(controller);
	}

	/**
	 * The clicked view is ignored; each click opens the side menu.
	 */
	@Override
	public final void onClick( View view ) {
		ChannelFragment.openMenu(controller);
	}

}
