/*
 * Binds a ProfileFragment to the enlarged photo view so that a tap dismisses that fragment's photo
 * dialog.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Any click on the enlarged photo closes the photo dialog.
 */
final class ClosePhotoClick implements View.OnClickListener {

    private final ProfileFragment profile;

    private ClosePhotoClick(ProfileFragment profile) {
        this.profile = profile;
    }

    public static View.OnClickListener create(ProfileFragment profile) {
        return new ClosePhotoClick(profile);
    }

    @Override
    public final void onClick(View view) {
        // photoDialog is read at click time, so it must already be assigned, or the call throws
        // NullPointerException.
        profile.photoDialog.dismiss();
    }
}
