/*
 * Opens the terms of HelpFragment when its view is clicked, by calling showTerms on the fragment
 * fixed at creation.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click listener that passes the fragment given to create on to HelpFragment.showTerms.
 */
final class TermsClickListener implements View.OnClickListener {
    private final HelpFragment fragment;

    private TermsClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }


    public static View.OnClickListener create(HelpFragment helpFragment) {
        return new TermsClickListener(helpFragment);
    }


    @Override
    public final void onClick(View v) {
        // The clicked view is ignored; every click makes a new call.
        fragment.showTerms();
    }
}
