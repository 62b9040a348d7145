package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click handler that ignores the clicked view and calls toggleMenu on the fragment given at
 * creation.
 */
final class ChangeClickListener
implements View.OnClickListener {
    private final MyProfileFragment fragment;

    private ChangeClickListener(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    public static View.OnClickListener create(MyProfileFragment myProfileFragment) {
        return new ChangeClickListener(myProfileFragment);
    }

    @Override
    public final void onClick(View view) {
        MyProfileFragment.toggleMenu(this.fragment);
    }
}
