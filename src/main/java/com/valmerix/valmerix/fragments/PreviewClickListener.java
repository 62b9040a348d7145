/*
 * Opens the profile preview of MyProfileFragment on click through the static showPreview, passing
 * the fragment that create was given.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click handler that ignores the clicked view and calls showPreview on the fragment given at
 * creation.
 */
final class PreviewClickListener
implements View.OnClickListener {
    private final MyProfileFragment fragment;

    private PreviewClickListener(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    public static View.OnClickListener create(MyProfileFragment myProfileFragment) {
        return new PreviewClickListener(myProfileFragment);
    }

    @Override
    public final void onClick(View view) {
        // Each click makes a new call, with no check for an open preview.
        MyProfileFragment.showPreview(this.fragment);
    }
}
