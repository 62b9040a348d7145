/*
 * Defers MyProfileFragment.refreshFacebookStatus so the Facebook state check can be posted or
 * scheduled, keeping only the fragment reference passed to create.
 */
package com.valmerix.valmerix.fragments;

/**
 * Runnable that calls refreshFacebookStatus for the stored fragment on whichever thread runs it.
 */
final class RefreshFacebookStatusRunnable
implements Runnable {
    private final MyProfileFragment fragment;

    private RefreshFacebookStatusRunnable(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    public static Runnable create(MyProfileFragment myProfileFragment) {
        return new RefreshFacebookStatusRunnable(myProfileFragment);
    }

    @Override
    public final void run() {
        // Each run makes a fresh call.
        MyProfileFragment.refreshFacebookStatus(this.fragment);
    }
}
