/*
 * Turns a click on the continue control into BattleHighscoreFragment's continue handling for one
 * fragment. Instances come only from create.
 */
package com.valmerix.valmerix.answer;

import android.view.View;

/**
 * Holds one BattleHighscoreFragment. Every click calls onContinueClicked on it, ignoring the clicked
 * view.
 */
final class HighscoreContinueClickListener implements View.OnClickListener {
    private final BattleHighscoreFragment fragment;

    private HighscoreContinueClickListener(BattleHighscoreFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BattleHighscoreFragment fragment) {
        return new HighscoreContinueClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // onContinueClicked is static and takes the fragment as its argument instead of being
        // called on it.
        BattleHighscoreFragment.onContinueClicked(this.fragment);
    }
}
