/*
 * Defers showing an ad block overview on PlayerScoreFragment. create captures the fragment and an
 * AdBlockOverview, and run calls the static showAdBlockOverview with them, so a result loaded
 * elsewhere can be posted to another thread.
 */
package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.model.AdBlockOverview;

/**
 * Passes the overview captured at creation to showAdBlockOverview. It holds the same object reference that
 * was passed in.
 */
final class ShowAdBlockOverviewRunnable implements Runnable {

    private final PlayerScoreFragment profile;
    private final AdBlockOverview overview;

    private ShowAdBlockOverviewRunnable(PlayerScoreFragment profile, AdBlockOverview overview) {
        this.profile = profile;
        this.overview = overview;
    }

    public static Runnable create(PlayerScoreFragment profile, AdBlockOverview overview) {
        return new ShowAdBlockOverviewRunnable(profile, overview);
    }

    @Override
    public final void run() {
        // A null overview is passed on as it is.
        PlayerScoreFragment.showAdBlockOverview(profile, overview);
    }
}
