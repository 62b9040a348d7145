package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click handler that ignores the clicked view and calls showPreview on the fragment given at
 * creation.
 */
final class PasswordClickListener
implements View.OnClickListener {
    private final MyProfileFragment fragment;

    private PasswordClickListener(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    public static View.OnClickListener create(MyProfileFragment myProfileFragment) {
        return new PasswordClickListener(myProfileFragment);
    }

    @Override
    public final void onClick(View view) {
        MyProfileFragment.showPreview(this.fragment);
    }
}
