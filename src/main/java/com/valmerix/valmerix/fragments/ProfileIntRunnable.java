package com.valmerix.valmerix.fragments;

/**
 * Calls sharePoints with the int captured at creation. ProfileRunnableInt passes the same kind of
 * value to loadAdBlockOverview instead.
 */
final class ProfileIntRunnable implements Runnable {

    private final PlayerScoreFragment profile;
    private final int value;

    private ProfileIntRunnable(PlayerScoreFragment profile, int value) {
        this.profile = profile;
        this.value = value;
    }

    public static Runnable create(PlayerScoreFragment profile, int value) {
        return new ProfileIntRunnable(profile, value);
    }

    @Override
    public final void run() {
        PlayerScoreFragment.sharePoints(profile, value);
    }
}
