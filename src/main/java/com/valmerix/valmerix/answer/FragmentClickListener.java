package com.valmerix.valmerix.answer;

import android.view.View;

/**
 * Holds one BattleHighscoreFragment. Every click calls onContinueClicked on it, ignoring the clicked
 * view.
 */
final class FragmentClickListener implements View.OnClickListener {
    private final BattleHighscoreFragment fragment;

    private FragmentClickListener(BattleHighscoreFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BattleHighscoreFragment fragment) {
        return new FragmentClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        BattleHighscoreFragment.onContinueClicked(this.fragment);
    }
}
