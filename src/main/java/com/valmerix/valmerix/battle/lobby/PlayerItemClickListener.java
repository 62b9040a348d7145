/*
 * Turns a tap on a grid cell into a request to the hosting activity to open that player's profile,
 * using the player's user id. The constructor is private, so instances come only from create.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;
import android.widget.AdapterView;

import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.model.UserPlayingOnChannel;

final class PlayerItemClickListener implements AdapterView.OnItemClickListener {

	private final ChannelPlayerListFragment fragment;

	private PlayerItemClickListener( ChannelPlayerListFragment fragment ) {
		this.fragment = fragment;
	}

	public static AdapterView.OnItemClickListener create( ChannelPlayerListFragment fragment ) {
		return new PlayerItemClickListener(fragment);
	}

	@Override
	public final void onItemClick( AdapterView parent, View view, int position, long id ) {
		// The position indexes the adapter's filtered list, the same list the grid draws, so it
		// points at the tapped player.
		UserPlayingOnChannel model = fragment.adapter.getPlayer( position );
		// Null entries open nothing; the hosting activity must be a ValmerixActivity for the cast
		// to succeed.
		if ( model != null ) {
			( (ValmerixActivity) fragment.getActivity() ).showUserProfile( model.getUserId(), null, null );
		}
	}

}
