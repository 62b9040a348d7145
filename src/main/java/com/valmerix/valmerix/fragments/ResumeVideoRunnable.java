/*
 * Defers IntroVideoFragment.resumeVideoAfterDialog. It carries the fragment and a flag fixed by
 * create, so the call can be posted or scheduled.
 */
package com.valmerix.valmerix.fragments;

/**
 * Captures wasPlaying at creation, so the posted call to resumeVideoAfterDialog always sees that fixed
 * value.
 */
final class ResumeVideoRunnable implements Runnable {
    private final IntroVideoFragment owner;
    private final boolean wasPlaying;

    private ResumeVideoRunnable(IntroVideoFragment owner, boolean wasPlaying) {
        this.owner = owner;
        this.wasPlaying = wasPlaying;
    }

    public static Runnable create(IntroVideoFragment owner, boolean wasPlaying) {
        return new ResumeVideoRunnable(owner, wasPlaying);
    }

    @Override
    public final void run() {
        // Runs on whichever thread executes the runnable.
        IntroVideoFragment.resumeVideoAfterDialog(owner, wasPlaying);
    }
}
