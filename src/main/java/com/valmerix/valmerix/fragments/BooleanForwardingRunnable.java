package com.valmerix.valmerix.fragments;

/**
 * Captures the flag at creation, so the posted call to resumeVideoAfterDialog always sees that fixed
 * value.
 */
final class BooleanForwardingRunnable implements Runnable {
    private final IntroVideoFragment owner;
    private final boolean flag;

    private BooleanForwardingRunnable(IntroVideoFragment owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    public static Runnable create(IntroVideoFragment owner, boolean flag) {
        return new BooleanForwardingRunnable(owner, flag);
    }

    @Override
    public final void run() {
        IntroVideoFragment.resumeVideoAfterDialog(owner, flag);
    }
}
