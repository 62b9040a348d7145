package com.valmerix.valmerix.battle.lobby;

import android.view.View;

final class BadgeCountRunnable implements Runnable {

    private final LobbyRefreshTask owner;
    private final int count;

    BadgeCountRunnable(LobbyRefreshTask owner, int count) {
        this.owner = owner;
        this.count = count;
    }

    @Override
    public void run() {
        // Ignored once the lobby is paused. Zero or less hides the badge. Above 99 shows an
        // ellipsis, so 150 becomes "…".
        if (owner.fragment.resumed) {
            if (count <= 0) {
                owner.fragment.chatBadgeText.setVisibility(View.INVISIBLE);
            } else {
                if (count > 99) {
                    owner.fragment.chatBadgeText.setText("\u2026");
                } else {
                    owner.fragment.chatBadgeText.setText(Integer.toString(count));
                }
                owner.fragment.chatBadgeText.setVisibility(View.VISIBLE);
            }
        }
    }
}
