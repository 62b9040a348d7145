/*
 * Wraps a call to MyProfileFragment.connectFacebook so it can be handed to a thread or a progress
 * runner.
 */
package com.valmerix.valmerix.fragments;

/**
 * Runnable that calls connectFacebook for the stored fragment on whichever thread runs it.
 */
final class ConnectFacebookRunnable
implements Runnable {
    private final MyProfileFragment fragment;

    private ConnectFacebookRunnable(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    /**
     * The constructor is private, so this factory is the only way to get one, typed only as
     * Runnable.
     */
    public static Runnable create(MyProfileFragment myProfileFragment) {
        return new ConnectFacebookRunnable(myProfileFragment);
    }

    @Override
    public final void run() {
        MyProfileFragment.connectFacebook(this.fragment);
    }
}
