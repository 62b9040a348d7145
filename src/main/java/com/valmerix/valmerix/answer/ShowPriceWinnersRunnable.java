/*
 * Defers GameResultFragment.showPriceWinners so the call can be posted and run later. It is built
 * only through create, as the constructor is private.
 */
package com.valmerix.valmerix.answer;

import java.util.List;

/**
 * Captures the fragment and the raw item list at creation and passes the list unchanged to showPriceWinners
 * when run.
 */
final class ShowPriceWinnersRunnable implements Runnable {

    private final GameResultFragment fragment;

    /**
     * Raw List held by reference. Items added or removed before the run are seen by
     * showPriceWinners.
     */
    private final List items;

    private ShowPriceWinnersRunnable(final GameResultFragment fragment, final List items) {
        this.fragment = fragment;
        this.items = items;
    }

    public static final Runnable create(
            final GameResultFragment instance,
            final List items) {
        return new ShowPriceWinnersRunnable(instance, items);
    }

    @Override
    public final void run() {
        fragment.showPriceWinners(items);
    }
}
