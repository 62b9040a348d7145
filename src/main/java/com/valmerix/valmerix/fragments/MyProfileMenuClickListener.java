/*
 * Lets a click open or close the profile menu. The click calls the static toggleMenu of
 * MyProfileFragment with the fragment stored through create; no other state is kept.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click handler that ignores the clicked view and calls toggleMenu on the fragment given at
 * creation.
 */
final class MyProfileMenuClickListener
implements View.OnClickListener {
    private final MyProfileFragment fragment;

    private MyProfileMenuClickListener(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    public static View.OnClickListener create(MyProfileFragment myProfileFragment) {
        return new MyProfileMenuClickListener(myProfileFragment);
    }

    @Override
    public final void onClick(View view) {
        // Every click makes its own call.
        MyProfileFragment.toggleMenu(this.fragment);
    }
}
