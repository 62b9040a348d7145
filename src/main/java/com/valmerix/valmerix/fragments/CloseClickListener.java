/*
 * Click handler that returns from the login screen to the fragment class stored in the owner's
 * returnClass, using a fade in and fade out to swap screens.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;

final class CloseClickListener implements View.OnClickListener {
    private final LoginFragment owner;

    private CloseClickListener(LoginFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(LoginFragment owner) {
        return new CloseClickListener(owner);
    }

    @Override
    public final void onClick(View v) {
        ((ValmerixActivity) owner.getActivity()).showFragment(owner.returnClass, null, R.anim.alpha_in, R.anim.alpha_out);
    }
}
