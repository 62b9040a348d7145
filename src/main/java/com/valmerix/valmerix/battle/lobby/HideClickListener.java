package com.valmerix.valmerix.battle.lobby;

import android.view.View;

final class HideClickListener implements View.OnClickListener {

	private final ChannelFragment controller;

	private HideClickListener( ChannelFragment controller ) {
		this.controller = controller;
	}

	public static View.OnClickListener create( ChannelFragment controller ) {
		return new HideClickListener(controller);
	}

	/**
	 * The clicked view is ignored; each click shows the chat page of the fragment given at creation.
	 */
	@Override
	public final void onClick( View view ) {
		ChannelFragment.showChatPage(controller);
	}

}
