package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click handler that ignores the clicked view and calls requestSave on the fragment given at
 * creation.
 */
final class ShowClickListener
implements View.OnClickListener {
    private final MyProfileFragment fragment;

    private ShowClickListener(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    public static View.OnClickListener create(MyProfileFragment myProfileFragment) {
        return new ShowClickListener(myProfileFragment);
    }

    @Override
    public final void onClick(View view) {
        MyProfileFragment.requestSave(this.fragment);
    }
}
