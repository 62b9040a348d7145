package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click listener that passes the fragment given to create on to HelpFragment.showTerms.
 */
final class ThirdOptionClickListener implements View.OnClickListener {
    private final HelpFragment fragment;

    private ThirdOptionClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }


    public static View.OnClickListener create(HelpFragment helpFragment) {
        return new ThirdOptionClickListener(helpFragment);
    }


    @Override
    public final void onClick(View v) {
        fragment.showTerms();
    }
}
