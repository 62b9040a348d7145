/*
 * Runs on the main thread, posted by ChannelRefreshRunnable. It replaces the adapter's players,
 * then hides the progress layout and shows the grid.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

import java.util.List;

final class ListUpdateRunnable implements Runnable {

	private final ChannelRefreshRunnable refreshTask;
	private final List players;

	ListUpdateRunnable( ChannelRefreshRunnable refreshTask, List players ) {
		this.refreshTask = refreshTask;
		this.players = players;
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public final void run() {
		// Both clear and addAll start a filter pass with the saved search text. The grid shows the
		// new list only after the second pass publishes.
		refreshTask.fragment.adapter.clear();
		refreshTask.fragment.adapter.addAll( players );
		refreshTask.fragment.adapter.notifyDataSetChanged();
		refreshTask.fragment.progressLayout.setVisibility( View.GONE );
		refreshTask.fragment.gridView.setVisibility( View.VISIBLE );
	}

}
