/*
 * Defers GameResultFragment.updateBattleButton with values fixed at creation. run passes the
 * overview first, then the id.
 */
package com.valmerix.valmerix.answer;

import com.valmerix.valmerix.model.AdBlockOverview;

/**
 * Binds the overview and ad block id at creation so that updateBattleButton can be run later, for example
 * when posted, with exactly those values.
 */
final class UpdateBattleButtonRunnable implements Runnable {

    private final GameResultFragment fragment;

    /**
     * Held by reference. Changes made to the overview object before the run are seen by
     * updateBattleButton.
     */
    private final AdBlockOverview overview;

    /**
     * Primitive, so it is copied at creation and cannot change before the run.
     */
    private final int adBlockId;

    private UpdateBattleButtonRunnable(final GameResultFragment fragment, final AdBlockOverview overview,
            final int adBlockId) {
        this.fragment = fragment;
        this.overview = overview;
        this.adBlockId = adBlockId;
    }

    public static final Runnable create(
            final GameResultFragment instance,
            final AdBlockOverview overview,
            final int adBlockId) {
        return new UpdateBattleButtonRunnable(instance, overview, adBlockId);
    }

    @Override
    public final void run() {
        fragment.updateBattleButton(overview, adBlockId);
    }
}
