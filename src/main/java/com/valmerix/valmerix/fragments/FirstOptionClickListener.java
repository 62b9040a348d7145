package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click listener that passes the fragment given to create on to HelpFragment.showFaq.
 */
final class FirstOptionClickListener implements View.OnClickListener {
    private final HelpFragment fragment;

    private FirstOptionClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }


    public static View.OnClickListener create(HelpFragment helpFragment) {
        return new FirstOptionClickListener(helpFragment);
    }


    @Override
    public final void onClick(View v) {
        fragment.showFaq();
    }
}
