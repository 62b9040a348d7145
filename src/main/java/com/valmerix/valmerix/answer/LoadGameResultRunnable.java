/*
 * Defers GameResultFragment.loadAdBlockOverview so the call can be posted or scheduled. It is
 * built only through create, as the constructor is private.
 */
package com.valmerix.valmerix.answer;

/**
 * Captures the fragment and ad block id at creation, so a later run loads the ad-block overview of the id
 * given then.
 */
final class LoadGameResultRunnable implements Runnable {

    private final GameResultFragment fragment;

    /**
     * Primitive int, so the value is copied at creation and cannot change before the run.
     */
    private final int adBlockId;

    private LoadGameResultRunnable(final GameResultFragment fragment, final int adBlockId) {
        this.fragment = fragment;
        this.adBlockId = adBlockId;
    }

    public static final Runnable create(final GameResultFragment instance,
            final int adBlockId) {
        return new LoadGameResultRunnable(instance, adBlockId);
    }

    @Override
    public final void run() {
        fragment.loadAdBlockOverview(adBlockId);
    }
}
