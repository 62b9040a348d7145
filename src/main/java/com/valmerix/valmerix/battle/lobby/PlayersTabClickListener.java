/*
 * Click listener bound to one ChannelFragment that passes it to the static
 * ChannelFragment.showPlayersPage on each click; instances come only from create.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

final class PlayersTabClickListener implements View.OnClickListener {

	private final ChannelFragment controller;

	private PlayersTabClickListener( ChannelFragment controller ) {
		this.controller = controller;
	}

	public static View.OnClickListener create( ChannelFragment controller ) {
		return new PlayersTabClickListener(controller);
	}

	/**
	 * The clicked view is ignored; each click shows the players page of the fragment given at
	 * creation.
	 */
	@Override
	public final void onClick( View view ) {
		ChannelFragment.showPlayersPage(controller);
	}

}
