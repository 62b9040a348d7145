package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click handler that ignores the clicked view and calls selectFemale on the fragment given at creation.
 */
final class LogoutClickListener
implements View.OnClickListener {
    private final MyProfileFragment fragment;

    private LogoutClickListener(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    public static View.OnClickListener create(MyProfileFragment myProfileFragment) {
        return new LogoutClickListener(myProfileFragment);
    }

    @Override
    public final void onClick(View view) {
        MyProfileFragment.selectFemale(this.fragment);
    }
}
