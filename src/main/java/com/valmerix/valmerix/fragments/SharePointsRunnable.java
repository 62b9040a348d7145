/*
 * Defers sharing points on PlayerScoreFragment. create fixes the fragment and an int, and run
 * calls the static sharePoints with both on whichever thread executes it.
 */
package com.valmerix.valmerix.fragments;

/**
 * Calls sharePoints with the int captured at creation. LoadAdBlockOverviewRunnable passes the same kind of
 * value to loadAdBlockOverview instead.
 */
final class SharePointsRunnable implements Runnable {

    private final PlayerScoreFragment profile;
    /**
     * Passed on as given; no check is made here.
     */
    private final int blockId;

    private SharePointsRunnable(PlayerScoreFragment profile, int blockId) {
        this.profile = profile;
        this.blockId = blockId;
    }

    public static Runnable create(PlayerScoreFragment profile, int blockId) {
        return new SharePointsRunnable(profile, blockId);
    }

    @Override
    public final void run() {
        PlayerScoreFragment.sharePoints(profile, blockId);
    }
}
