package com.valmerix.valmerix.fragments;

/**
 * Calls loadAdBlockOverview with the int captured at creation. ProfileIntRunnable passes the same kind of
 * value to sharePoints instead.
 */
final class ProfileRunnableInt implements Runnable {

    private final PlayerScoreFragment profile;
    private final int value;

    private ProfileRunnableInt(PlayerScoreFragment profile, int value) {
        this.profile = profile;
        this.value = value;
    }

    public static Runnable create(PlayerScoreFragment profile, int value) {
        return new ProfileRunnableInt(profile, value);
    }

    @Override
    public final void run() {
        PlayerScoreFragment.loadAdBlockOverview(profile, value);
    }
}
