/*
 * Turns a click on a winner row into GameResultFragment.askToOpenLink for that row's item. It is
 * built only through create, as the constructor is private.
 */
package com.valmerix.valmerix.answer;

import android.view.View;

/**
 * One instance per row binds the fragment and its item, so each click resolves to its own item
 * rather than to a list position.
 */
final class PrizeLinkClickListener implements View.OnClickListener {

    private final GameResultFragment owner;

    private final GameResultFragment.WinnerItem item;

    private PrizeLinkClickListener(final GameResultFragment owner,
            final GameResultFragment.WinnerItem item) {
        this.owner = owner;
        this.item = item;
    }

    public static final View.OnClickListener create(final GameResultFragment owner,
            final GameResultFragment.WinnerItem item) {
        return new PrizeLinkClickListener(owner, item);
    }

    @Override
    public final void onClick(final View view) {
        // The clicked view is ignored. Only the item bound at creation is passed on.
        owner.askToOpenLink(item);
    }
}
