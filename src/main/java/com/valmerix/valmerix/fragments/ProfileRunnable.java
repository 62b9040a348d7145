package com.valmerix.valmerix.fragments;

/**
 * Calls loadUserRank for the given fragment each time it runs.
 */
final class ProfileRunnable implements Runnable {

    private final PlayerScoreFragment profile;

    private ProfileRunnable(PlayerScoreFragment profile) {
        this.profile = profile;
    }

    public static Runnable create(PlayerScoreFragment profile) {
        return new ProfileRunnable(profile);
    }

    @Override
    public final void run() {
        PlayerScoreFragment.loadUserRank(profile);
    }
}
