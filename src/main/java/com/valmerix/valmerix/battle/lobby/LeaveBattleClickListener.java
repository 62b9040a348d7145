/*
 * Click listener that passes its BattleLobbyFragment to the static BattleLobbyFragment.leaveBattle
 * on each click, ignoring which view was clicked.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

/**
 * Holds only the fragment. Every click forwards to the lobby fragment's leaveBattle.
 */
final class LeaveBattleClickListener implements View.OnClickListener {

    private final BattleLobbyFragment fragment;

    private LeaveBattleClickListener(final BattleLobbyFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The only way to get an instance, since the constructor is private; every call returns a new
     * listener.
     */
    public static final View.OnClickListener create(final BattleLobbyFragment fragment) {
        return new LeaveBattleClickListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        BattleLobbyFragment.leaveBattle(fragment);
    }
}
