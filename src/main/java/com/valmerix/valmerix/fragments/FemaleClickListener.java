/*
 * Sets the female choice on MyProfileFragment from a click by calling the static selectFemale with
 * the fragment stored through create.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click handler that ignores the clicked view and calls selectFemale on the fragment given at creation.
 */
final class FemaleClickListener
implements View.OnClickListener {
    private final MyProfileFragment fragment;

    private FemaleClickListener(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    public static View.OnClickListener create(MyProfileFragment myProfileFragment) {
        return new FemaleClickListener(myProfileFragment);
    }

    @Override
    public final void onClick(View view) {
        // Each click repeats the call; nothing here checks whether female is already selected.
        MyProfileFragment.selectFemale(this.fragment);
    }
}
