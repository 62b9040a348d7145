/*
 * Click listener bound to one ChannelFragment that passes it to the static
 * ChannelFragment.showBattlePage on each click; instances come only from create.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

final class BattleTabClickListener implements View.OnClickListener {

	private final ChannelFragment controller;

	private BattleTabClickListener( ChannelFragment controller ) {
		this.controller = controller;
	}

	public static View.OnClickListener create( ChannelFragment controller ) {
		return new BattleTabClickListener(controller);
	}

	/**
	 * The clicked view is ignored; each click shows the battle page of the fragment given at
	 * creation.
	 */
	@Override
	public final void onClick( View view ) {
		ChannelFragment.showBattlePage(controller);
	}

}
