package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Any click on the enlarged photo closes the photo dialog.
 */
final class ProfilePhotoClick implements View.OnClickListener {

    private final ProfileFragment profile;

    private ProfilePhotoClick(ProfileFragment profile) {
        this.profile = profile;
    }

    public static View.OnClickListener create(ProfileFragment profile) {
        return new ProfilePhotoClick(profile);
    }

    @Override
    public final void onClick(View view) {
        profile.photoDialog.dismiss();
    }
}
