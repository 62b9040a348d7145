/*
 * Opens the FAQ of HelpFragment when its view is clicked, by calling showFaq on the fragment fixed
 * at creation.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click listener that passes the fragment given to create on to HelpFragment.showFaq.
 */
final class FaqClickListener implements View.OnClickListener {
    private final HelpFragment fragment;

    private FaqClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }


    public static View.OnClickListener create(HelpFragment helpFragment) {
        return new FaqClickListener(helpFragment);
    }


    @Override
    public final void onClick(View v) {
        // The clicked view is ignored; every click makes a new call.
        fragment.showFaq();
    }
}
