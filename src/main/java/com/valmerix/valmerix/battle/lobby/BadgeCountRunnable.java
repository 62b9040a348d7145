/*
 * Updates the owning lobby fragment's chat badge text with a count, and does nothing while that
 * fragment is not resumed.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

final class BadgeCountRunnable implements Runnable {

    private final BattleLobbyFragment owner;
    private final int count;

    BadgeCountRunnable(BattleLobbyFragment owner, int count) {
        this.owner = owner;
        this.count = count;
    }

    @Override
    public void run() {
        if (owner.resumed) {
            if (count <= 0) {
                // INVISIBLE rather than GONE, so the hidden badge keeps its space in the layout.
                owner.chatBadgeText.setVisibility(View.INVISIBLE);
            } else {
                // Counts above 99 are shown as an ellipsis: 150 gives the ellipsis, while 99 still
                // gives "99".
                if (count > 99) {
                    owner.chatBadgeText.setText("\u2026");
                } else {
                    owner.chatBadgeText.setText(Integer.toString(count));
                }
                owner.chatBadgeText.setVisibility(View.VISIBLE);
            }
        }
    }
}
