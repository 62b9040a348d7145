/*
 * Defers setting the Facebook switch of MyProfileFragment. create captures the fragment and the
 * connected flag, and run calls the static setFacebookSwitch with both on the executing thread.
 */
package com.valmerix.valmerix.fragments;

/**
 * Passes the boolean given at creation to setFacebookSwitch. The value cannot change once the runnable is
 * built.
 */
final class SetFacebookSwitchRunnable
implements Runnable {
    private final MyProfileFragment fragment;
    private final boolean connected;

    private SetFacebookSwitchRunnable(MyProfileFragment myProfileFragment, boolean connected) {
        this.fragment = myProfileFragment;
        this.connected = connected;
    }

    public static Runnable create(MyProfileFragment myProfileFragment, boolean connected) {
        return new SetFacebookSwitchRunnable(myProfileFragment, connected);
    }

    @Override
    public final void run() {
        // Running it twice applies the same value twice.
        MyProfileFragment.setFacebookSwitch(this.fragment, this.connected);
    }
}
