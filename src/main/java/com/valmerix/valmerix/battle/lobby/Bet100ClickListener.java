/*
 * Click listener for the 100 bet button in the dialog that BattleRequestsFragment builds, which
 * creates a new instance for every dialog it shows.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

import com.valmerix.valmerix.battle.ValmerixDialog;

/**
 * Binds the fragment and its open bet dialog so a click on the 100 bet button reaches
 * onBet100Chosen with both.
 */
final class Bet100ClickListener implements View.OnClickListener {
    private final BattleRequestsFragment fragment;
    private final ValmerixDialog dialog;

    /**
     * Both references are fixed at creation, so an instance only ever acts on the dialog it was
     * built with.
     */
    private Bet100ClickListener(BattleRequestsFragment fragment, ValmerixDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(BattleRequestsFragment fragment, ValmerixDialog dialog) {
        return new Bet100ClickListener(fragment, dialog);
    }

    @Override
    public final void onClick(View view) {
        fragment.onBet100Chosen(dialog);
    }
}
