/*
 * Click listener that pairs a BattleLobbyFragment with one participant and passes both to the
 * static BattleLobbyFragment.showParticipantWithKick on each click, whatever view was clicked.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

import com.valmerix.valmerix.model.BattleData;

/**
 * Holds the participant fixed at creation, so each view needs its own instance. A click shows
 * that participant's profile with a kick action.
 */
final class ShowParticipantWithKickClickListener implements View.OnClickListener {

    private final BattleLobbyFragment fragment;
    private final BattleData.Participant participant;

    private ShowParticipantWithKickClickListener(final BattleLobbyFragment fragment, final BattleData.Participant participant) {
        this.fragment = fragment;
        this.participant = participant;
    }

    /**
     * The final parameters only prevent reassignment inside this method. The listener stores the
     * same references, and create is the only factory because the constructor is private.
     */
    public static View.OnClickListener create(final BattleLobbyFragment fragment, final BattleData.Participant participant) {
        return new ShowParticipantWithKickClickListener(fragment, participant);
    }

    @Override
    public void onClick(View v) {
        BattleLobbyFragment.showParticipantWithKick(fragment, participant);
    }
}
