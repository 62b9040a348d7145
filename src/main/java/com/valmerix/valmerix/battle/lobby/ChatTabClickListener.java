/*
 * Click listener bound to one ChannelFragment that passes it to the static
 * ChannelFragment.showChatPage on every click; create is the only way to get an instance.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

final class ChatTabClickListener implements View.OnClickListener {

	private final ChannelFragment controller;

	private ChatTabClickListener( ChannelFragment controller ) {
		this.controller = controller;
	}

	public static View.OnClickListener create( ChannelFragment controller ) {
		return new ChatTabClickListener(controller);
	}

	/**
	 * The clicked view is ignored; each click shows the chat page of the fragment given at creation.
	 */
	@Override
	public final void onClick( View view ) {
		ChannelFragment.showChatPage(controller);
	}

}
