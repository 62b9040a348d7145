package com.valmerix.valmerix.fragments;

/**
 * Runnable that calls disconnectFromFacebook for the stored fragment on whichever thread runs it.
 */
final class ApplyRunnable
implements Runnable {
    private final MyProfileFragment fragment;

    private ApplyRunnable(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    public static Runnable create(MyProfileFragment myProfileFragment) {
        return new ApplyRunnable(myProfileFragment);
    }

    @Override
    public final void run() {
        MyProfileFragment.disconnectFromFacebook(this.fragment);
    }
}
