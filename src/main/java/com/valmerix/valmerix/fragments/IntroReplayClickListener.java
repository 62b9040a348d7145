/*
 * Handles the replay view of IntroVideoFragment. It holds only the fragment given to create and
 * calls the static replayVideo on each click.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Forwards every click to IntroVideoFragment.replayVideo for its owner; the clicked view is
 * not passed on.
 */
final class IntroReplayClickListener implements View.OnClickListener {
    private final IntroVideoFragment owner;

    private IntroReplayClickListener(IntroVideoFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(IntroVideoFragment owner) {
        return new IntroReplayClickListener(owner);
    }

    @Override
    public final void onClick(View view) {
        // Repeated clicks each trigger a new replay call.
        IntroVideoFragment.replayVideo(owner);
    }
}
