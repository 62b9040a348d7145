package com.valmerix.valmerix.battle.lobby;

import android.view.View;

final class BadgeCountRunnable2 implements Runnable {

	private final BadgeController controller;
	private final int count;

	BadgeCountRunnable2( BadgeController controller, int count ) {
		this.controller = controller;
		this.count = count;
	}

	@Override
	public final void run() {
		BadgeController controller = this.controller;
		int count = this.count;

		// While the fragment is not visible nothing changes, so the badge keeps its last state.
		if ( controller.fragment.visible ) {
			// Zero or negative counts hide the badge entirely.
			if ( count <= 0 ) {
				controller.fragment.inviteBadgeText.setVisibility( View.GONE );
			} else {
				// Counts above 99 show an ellipsis, e.g. 150 shows it, 99 shows "99".
				if ( count > 99 ) {
					controller.fragment.inviteBadgeText.setText( "\u2026" );
				} else {
					controller.fragment.inviteBadgeText.setText( Integer.toString( count ) );
				}
				controller.fragment.inviteBadgeText.setVisibility( View.VISIBLE );
			}
		}
	}

}
