/*
 * Starts score sharing on PlayerScoreFragment from a click, calling the static shareScore with the
 * fragment given to create.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Forwards every click on its view to shareScore of the given fragment.
 */
final class ShareScoreClick implements View.OnClickListener {

    private final PlayerScoreFragment profile;

    private ShareScoreClick(PlayerScoreFragment profile) {
        this.profile = profile;
    }

    /**
     * Factory method; the constructor is private.
     */
    public static View.OnClickListener create(PlayerScoreFragment profile) {
        return new ShareScoreClick(profile);
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is not used; every click makes a new call.
        PlayerScoreFragment.shareScore(profile);
    }
}
