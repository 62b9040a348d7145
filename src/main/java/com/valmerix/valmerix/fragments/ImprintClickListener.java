/*
 * Opens the imprint of HelpFragment when its view is clicked, by calling showImprint on the
 * fragment fixed at creation.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click listener that passes the fragment given to create on to HelpFragment.showImprint.
 */
final class ImprintClickListener implements View.OnClickListener {
    private final HelpFragment fragment;

    private ImprintClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }


    public static View.OnClickListener create(HelpFragment helpFragment) {
        return new ImprintClickListener(helpFragment);
    }


    @Override
    public final void onClick(View v) {
        // The clicked view is ignored; every click makes a new call.
        fragment.showImprint();
    }
}
