package com.valmerix.valmerix.fragments;

/**
 * Runnable that calls refreshFacebookStatus for the stored fragment on whichever thread runs it.
 */
final class RefreshRunnable
implements Runnable {
    private final MyProfileFragment fragment;

    private RefreshRunnable(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    public static Runnable create(MyProfileFragment myProfileFragment) {
        return new RefreshRunnable(myProfileFragment);
    }

    @Override
    public final void run() {
        MyProfileFragment.refreshFacebookStatus(this.fragment);
    }
}
