/*
 * Click listener that pairs a BattleLobbyFragment with one participant and passes both to the
 * static BattleLobbyFragment.showParticipant on each click.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

import com.valmerix.valmerix.model.BattleData;

/**
 * Holds the participant fixed at creation. A click shows that
 * participant's profile.
 */
final class ShowParticipantClickListener implements View.OnClickListener {

    private final BattleLobbyFragment fragment;
    private final BattleData.Participant participant;

    private ShowParticipantClickListener(BattleLobbyFragment fragment, BattleData.Participant participant) {
        this.fragment = fragment;
        this.participant = participant;
    }

    /**
     * The participant is stored as given and never replaced, so each participant's view needs its
     * own listener from this factory.
     */
    public static View.OnClickListener create(BattleLobbyFragment fragment, final BattleData.Participant participant) {
        return new ShowParticipantClickListener(fragment, participant);
    }

    @Override
    public void onClick(View v) {
        BattleLobbyFragment.showParticipant(fragment, participant);
    }
}
