package com.valmerix.valmerix.answer;

/**
 * Captures the fragment and position at creation, so a later run loads the ad-block overview of the id
 * given then.
 */
final class LoadPageRunnable implements Runnable {

    private final GameResultFragment fragment;

    private final int position;

    private LoadPageRunnable(final GameResultFragment fragment, final int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public static final Runnable create(final GameResultFragment instance,
            final int position) {
        return new LoadPageRunnable(instance, position);
    }

    @Override
    public final void run() {
        fragment.loadAdBlockOverview(position);
    }
}
