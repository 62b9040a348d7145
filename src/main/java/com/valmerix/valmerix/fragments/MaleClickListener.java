/*
 * Sets the male choice on MyProfileFragment from a click by calling the static selectMale with the
 * fragment stored through create.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click handler that ignores the clicked view and calls selectMale on the fragment given at
 * creation.
 */
final class MaleClickListener
implements View.OnClickListener {
    private final MyProfileFragment fragment;

    private MaleClickListener(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    public static View.OnClickListener create(MyProfileFragment myProfileFragment) {
        return new MaleClickListener(myProfileFragment);
    }

    @Override
    public final void onClick(View view) {
        // Each click repeats the call; nothing here checks whether male is already selected.
        MyProfileFragment.selectMale(this.fragment);
    }
}
