/*
 * Starts a profile save on MyProfileFragment from a click by calling the static requestSave with
 * the fragment held since create. The listener keeps no other state.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click handler that ignores the clicked view and calls requestSave on the fragment given at
 * creation.
 */
final class ProfileSaveClickListener
implements View.OnClickListener {
    private final MyProfileFragment fragment;

    private ProfileSaveClickListener(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    public static View.OnClickListener create(MyProfileFragment myProfileFragment) {
        return new ProfileSaveClickListener(myProfileFragment);
    }

    @Override
    public final void onClick(View view) {
        // Repeated clicks each request a save.
        MyProfileFragment.requestSave(this.fragment);
    }
}
