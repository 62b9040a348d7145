package com.valmerix.valmerix.fragments;

/**
 * Calls setValue with the int captured at creation. ProfileIntRunnable passes the same kind of
 * value to updateValue instead.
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
        profile.setValue(value);
    }
}
