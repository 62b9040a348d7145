package com.valmerix.valmerix.fragments;

/**
 * Runnable that calls connectFacebook for the stored fragment on whichever thread runs it.
 */
final class ReloadRunnable
implements Runnable {
    private final MyProfileFragment fragment;

    private ReloadRunnable(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    public static Runnable create(MyProfileFragment myProfileFragment) {
        return new ReloadRunnable(myProfileFragment);
    }

    @Override
    public final void run() {
        MyProfileFragment.connectFacebook(this.fragment);
    }
}
