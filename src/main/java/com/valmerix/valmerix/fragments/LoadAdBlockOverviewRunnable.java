/*
 * Defers an ad block overview load on PlayerScoreFragment. create fixes the fragment and an int,
 * and run calls the static loadAdBlockOverview with both, on whatever thread executes it.
 */
package com.valmerix.valmerix.fragments;

/**
 * Calls loadAdBlockOverview with the int captured at creation. SharePointsRunnable passes the same kind of
 * value to sharePoints instead.
 */
final class LoadAdBlockOverviewRunnable implements Runnable {

    private final PlayerScoreFragment profile;
    /**
     * Passed on unchanged; no range check is made here.
     */
    private final int blockId;

    private LoadAdBlockOverviewRunnable(PlayerScoreFragment profile, int blockId) {
        this.profile = profile;
        this.blockId = blockId;
    }

    public static Runnable create(PlayerScoreFragment profile, int blockId) {
        return new LoadAdBlockOverviewRunnable(profile, blockId);
    }

    @Override
    public final void run() {
        PlayerScoreFragment.loadAdBlockOverview(profile, blockId);
    }
}
