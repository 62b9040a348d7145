/*
 * Turns item clicks in the highscore list into BattleHighscoreFragment's static participant
 * handler. It is built through create because the constructor is private.
 */
package com.valmerix.valmerix.answer;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener for BattleHighscoreFragment. It forwards only the clicked position to
 * onParticipantClicked, ignoring parent, view and row id.
 */
final class ParticipantItemClickListener implements AdapterView.OnItemClickListener {
    private final BattleHighscoreFragment fragment;

    private ParticipantItemClickListener(BattleHighscoreFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(BattleHighscoreFragment fragment) {
        return new ParticipantItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only position is forwarded, so the handler alone decides which participant the position
        // stands for. A parent, view or row id never reaches it.
        BattleHighscoreFragment.onParticipantClicked(this.fragment, position);
    }
}
