/*
 * Starts photo selection for the MyProfileFragment it was created for, through that fragment's
 * static choosePhoto.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click handler that ignores the clicked view and calls choosePhoto on the fragment given at
 * creation.
 */
final class ChoosePhotoClickListener
implements View.OnClickListener {
    private final MyProfileFragment fragment;

    private ChoosePhotoClickListener(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    /**
     * The constructor is private, so this factory is the only way to build one.
     */
    public static View.OnClickListener create(MyProfileFragment myProfileFragment) {
        return new ChoosePhotoClickListener(myProfileFragment);
    }

    @Override
    public final void onClick(View view) {
        MyProfileFragment.choosePhoto(this.fragment);
    }
}
