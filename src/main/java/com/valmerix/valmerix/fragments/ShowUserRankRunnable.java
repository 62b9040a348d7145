/*
 * Defers showing a user rank on PlayerScoreFragment. create captures the fragment and a UserRank,
 * and run calls the static showUserRank with both.
 */
package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.model.UserRank;

/**
 * Passes the rank captured at creation to showUserRank. It holds the same object reference that was
 * passed in.
 */
final class ShowUserRankRunnable implements Runnable {

    private final PlayerScoreFragment profile;
    private final UserRank rank;

    private ShowUserRankRunnable(PlayerScoreFragment profile, UserRank rank) {
        this.profile = profile;
        this.rank = rank;
    }

    public static Runnable create(PlayerScoreFragment profile, UserRank rank) {
        return new ShowUserRankRunnable(profile, rank);
    }

    @Override
    public final void run() {
        // A null rank is passed on as it is; the thread is whichever one runs this.
        PlayerScoreFragment.showUserRank(profile, rank);
    }
}
