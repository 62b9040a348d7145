/*
 * Opens the birthdate picker of the MyProfileFragment it was created for, through that fragment's
 * static showBirthdatePicker.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click handler that ignores the clicked view and calls showBirthdatePicker on the fragment given at
 * creation.
 */
final class BirthdatePickerClickListener
implements View.OnClickListener {
    private final MyProfileFragment fragment;

    private BirthdatePickerClickListener(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static View.OnClickListener create(MyProfileFragment myProfileFragment) {
        return new BirthdatePickerClickListener(myProfileFragment);
    }

    @Override
    public final void onClick(View view) {
        MyProfileFragment.showBirthdatePicker(this.fragment);
    }
}
