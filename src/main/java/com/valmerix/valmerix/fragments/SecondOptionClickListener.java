package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click listener that passes the fragment given to create on to HelpFragment.showIntro.
 */
final class SecondOptionClickListener implements View.OnClickListener {
    private final HelpFragment fragment;

    private SecondOptionClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }


    public static View.OnClickListener create(HelpFragment helpFragment) {
        return new SecondOptionClickListener(helpFragment);
    }


    @Override
    public final void onClick(View v) {
        fragment.showIntro();
    }
}
