/*
 * Wraps a call to MyProfileFragment.disconnectFromFacebook so that the disconnect can be handed to
 * a thread or a progress runner.
 */
package com.valmerix.valmerix.fragments;

/**
 * Runnable that calls disconnectFromFacebook for the stored fragment on whichever thread runs it.
 */
final class DisconnectFacebookRunnable
implements Runnable {
    private final MyProfileFragment fragment;

    private DisconnectFacebookRunnable(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    /**
     * The constructor is private, so this factory is the only way to get one, typed only as
     * Runnable.
     */
    public static Runnable create(MyProfileFragment myProfileFragment) {
        return new DisconnectFacebookRunnable(myProfileFragment);
    }

    @Override
    public final void run() {
        MyProfileFragment.disconnectFromFacebook(this.fragment);
    }
}
