/*
 * Applies an invite count to a ChannelFragment's badge when run. It reads the fragment's visible
 * flag and inviteBadgeText field directly, and both the fragment and the count are fixed at
 * construction.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

final class InviteBadgeCountRunnable implements Runnable {

	private final ChannelFragment controller;
	private final int count;

	/**
	 * No factory here: the constructor is package-private, so callers build a new instance for
	 * each count.
	 */
	InviteBadgeCountRunnable( ChannelFragment controller, int count ) {
		this.controller = controller;
		this.count = count;
	}

	@Override
	public final void run() {
		// While the fragment is not visible nothing changes, so the badge keeps its last state.
		if ( controller.visible ) {
			// Zero or negative counts hide the badge entirely.
			if ( count <= 0 ) {
				controller.inviteBadgeText.setVisibility( View.GONE );
			} else {
				// Counts above 99 show an ellipsis, e.g. 150 shows it, 99 shows "99".
				if ( count > 99 ) {
					controller.inviteBadgeText.setText( "\u2026" );
				} else {
					controller.inviteBadgeText.setText( Integer.toString( count ) );
				}
				controller.inviteBadgeText.setVisibility( View.VISIBLE );
			}
		}
	}

}
