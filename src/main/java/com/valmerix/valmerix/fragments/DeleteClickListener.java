package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click handler that ignores the clicked view and calls choosePhoto on the fragment given at
 * creation.
 */
final class DeleteClickListener
implements View.OnClickListener {
    private final MyProfileFragment fragment;

    private DeleteClickListener(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    public static View.OnClickListener create(MyProfileFragment myProfileFragment) {
        return new DeleteClickListener(myProfileFragment);
    }

    @Override
    public final void onClick(View view) {
        MyProfileFragment.choosePhoto(this.fragment);
    }
}
