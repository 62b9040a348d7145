package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click handler that ignores the clicked view and calls showBirthdatePicker on the fragment given at
 * creation.
 */
final class SaveClickListener
implements View.OnClickListener {
    private final MyProfileFragment fragment;

    private SaveClickListener(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    public static View.OnClickListener create(MyProfileFragment myProfileFragment) {
        return new SaveClickListener(myProfileFragment);
    }

    @Override
    public final void onClick(View view) {
        MyProfileFragment.showBirthdatePicker(this.fragment);
    }
}
