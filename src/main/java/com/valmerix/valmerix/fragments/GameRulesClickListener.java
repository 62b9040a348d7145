/*
 * Click listener that opens the game rules screen with a slide from the right. It passes on the
 * help fragment's own arguments, including any backFragment entry they hold.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;

final class GameRulesClickListener implements View.OnClickListener {

    private final HelpFragment fragment;

    private GameRulesClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The constructor is private; callers get the listener only through this factory, typed as
     * View.OnClickListener.
     */
    public static View.OnClickListener create(HelpFragment fragment) {
        return new GameRulesClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        ((ValmerixActivity) fragment.getActivity()).showFragment(GameRulesFragment.class, fragment.getArguments(),
                R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
