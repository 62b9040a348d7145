package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click listener that passes the fragment given to create on to HelpFragment.showImprint.
 */
final class FourthOptionClickListener implements View.OnClickListener {
    private final HelpFragment fragment;

    private FourthOptionClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }


    public static View.OnClickListener create(HelpFragment helpFragment) {
        return new FourthOptionClickListener(helpFragment);
    }


    @Override
    public final void onClick(View v) {
        fragment.showImprint();
    }
}
