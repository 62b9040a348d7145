/*
 * Defers IntroVideoFragment.markWatched so it can be posted or scheduled, keeping only the
 * fragment reference.
 */
package com.valmerix.valmerix.fragments;

/**
 * Runnable that passes control to IntroVideoFragment.markWatched for the fragment it was created
 * with.
 */
final class MarkWatchedRunnable implements Runnable {
    private final IntroVideoFragment owner;

    private MarkWatchedRunnable(IntroVideoFragment owner) {
        this.owner = owner;
    }

    public static Runnable create(IntroVideoFragment owner) {
        return new MarkWatchedRunnable(owner);
    }

    @Override
    public final void run() {
        // Runs on whichever thread executes the runnable.
        IntroVideoFragment.markWatched(owner);
    }
}
