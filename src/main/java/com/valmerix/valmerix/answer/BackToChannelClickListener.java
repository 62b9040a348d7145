/*
 * Click listener, built through create, that switches the fragment's host activity to the
 * ChannelFragment screen.
 */
package com.valmerix.valmerix.answer;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.battle.lobby.ChannelFragment;

/**
 * Holds one GameFragment. Every click on its panel returns to the ChannelFragment, ignoring the
 * clicked view.
 */
final class BackToChannelClickListener implements View.OnClickListener {
    private final GameFragment fragment;

    private BackToChannelClickListener(GameFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static View.OnClickListener create(GameFragment fragment) {
        return new BackToChannelClickListener(fragment);
    }

    /**
     * The activity is read from the fragment when the click happens, not at create time, then cast
     * to ValmerixActivity; showFragment gets a null second argument and the alpha_in and
     * slide_bottom_out animations.
     */
    @Override
    public void onClick(View view) {
        ((ValmerixActivity) this.fragment.getActivity())
                .showFragment(ChannelFragment.class, null, R.anim.alpha_in, R.anim.slide_bottom_out);
    }
}
