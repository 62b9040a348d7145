package com.valmerix.valmerix.answer;

import com.valmerix.valmerix.model.AdBlockOverview;

/**
 * Binds the overview and position at creation so that updateBattleButton can be run later, for example
 * when posted, with exactly those values.
 */
final class UpdateBattleButtonRunnable implements Runnable {

    private final GameResultFragment fragment;

    private final AdBlockOverview overview;

    private final int position;

    private UpdateBattleButtonRunnable(final GameResultFragment fragment, final AdBlockOverview overview,
            final int position) {
        this.fragment = fragment;
        this.overview = overview;
        this.position = position;
    }

    public static final Runnable create(
            final GameResultFragment instance,
            final AdBlockOverview overview,
            final int position) {
        return new UpdateBattleButtonRunnable(instance, overview, position);
    }

    @Override
    public final void run() {
        fragment.updateBattleButton(overview, position);
    }
}
