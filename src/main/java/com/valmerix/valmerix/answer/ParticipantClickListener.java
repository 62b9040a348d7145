package com.valmerix.valmerix.answer;

import android.view.View;

/**
 * One instance per row binds the adapter and its item, so each click resolves to its own item
 * rather than to a list position.
 */
final class ParticipantClickListener implements View.OnClickListener {

    private final GameResultFragment.WinnerAdapter owner;

    private final GameResultFragment.WinnerItem item;

    private ParticipantClickListener(final GameResultFragment.WinnerAdapter owner,
            final GameResultFragment.WinnerItem item) {
        this.owner = owner;
        this.item = item;
    }

    public static final View.OnClickListener create(final GameResultFragment.WinnerAdapter owner,
            final GameResultFragment.WinnerItem item) {
        return new ParticipantClickListener(owner, item);
    }

    @Override
    public final void onClick(final View view) {
        GameResultFragment.WinnerAdapter.showParticipant(owner, item);
    }
}
