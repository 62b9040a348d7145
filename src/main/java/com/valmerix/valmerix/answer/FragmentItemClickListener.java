package com.valmerix.valmerix.answer;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener for BattleHighscoreFragment. It forwards only the clicked position to
 * onParticipantClicked, ignoring parent, view and row id.
 */
final class FragmentItemClickListener implements AdapterView.OnItemClickListener {
    private final BattleHighscoreFragment fragment;

    private FragmentItemClickListener(BattleHighscoreFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(BattleHighscoreFragment fragment) {
        return new FragmentItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        BattleHighscoreFragment.onParticipantClicked(this.fragment, position);
    }
}
