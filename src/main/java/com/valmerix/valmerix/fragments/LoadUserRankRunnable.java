/*
 * Defers PlayerScoreFragment.loadUserRank so the rank load can be posted or scheduled, holding
 * only the fragment reference given to create.
 */
package com.valmerix.valmerix.fragments;

/**
 * Calls loadUserRank for the given fragment each time it runs.
 */
final class LoadUserRankRunnable implements Runnable {

    private final PlayerScoreFragment profile;

    private LoadUserRankRunnable(PlayerScoreFragment profile) {
        this.profile = profile;
    }

    public static Runnable create(PlayerScoreFragment profile) {
        return new LoadUserRankRunnable(profile);
    }

    @Override
    public final void run() {
        // The thread is whichever one runs this.
        PlayerScoreFragment.loadUserRank(profile);
    }
}
