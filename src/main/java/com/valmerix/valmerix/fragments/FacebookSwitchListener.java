/*
 * Connects a Facebook switch on MyProfileFragment to the fragment's static onFacebookSwitchChanged
 * handler, and is built through create.
 */
package com.valmerix.valmerix.fragments;

import android.widget.CompoundButton;

/**
 * Forwards a toggle change to the fragment's static handler, passing only the new checked state
 * and ignoring the button.
 */
final class FacebookSwitchListener
implements CompoundButton.OnCheckedChangeListener {
    private final MyProfileFragment fragment;

    private FacebookSwitchListener(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    public static CompoundButton.OnCheckedChangeListener create(MyProfileFragment myProfileFragment) {
        return new FacebookSwitchListener(myProfileFragment);
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // CompoundButton calls this on every change of the checked state, not only on user taps,
        // so changes made through setChecked in code also reach the handler.
        MyProfileFragment.onFacebookSwitchChanged(this.fragment, checked);
    }
}
