/*
 * Click listener bound to one winner item and the dialog shown for it. When the button is pressed
 * it hands both to GameResultFragment.openLink.
 */
package com.valmerix.valmerix.answer;

import android.view.View;

import com.valmerix.valmerix.battle.ValmerixDialog;

/**
 * Besides the fragment and item, this carries the dialog. The clicked button passed to onClick is
 * ignored, and the stored dialog is passed on instead.
 */
final class OpenLinkClickListener implements View.OnClickListener {

    private final GameResultFragment owner;

    /**
     * The item passed to openLink. Each listener is bound to exactly one item.
     */
    private final GameResultFragment.WinnerItem item;

    /**
     * Passed to openLink together with the item, so the handler receives the dialog even though
     * the clicked view is discarded.
     */
    private final ValmerixDialog dialog;

    private OpenLinkClickListener(final GameResultFragment owner,
            final GameResultFragment.WinnerItem item,
            final ValmerixDialog dialog) {
        this.owner = owner;
        this.item = item;
        this.dialog = dialog;
    }

    /**
     * The constructor is private, so this is the only way to build one. Each call returns a new
     * instance.
     */
    public static final View.OnClickListener create(final GameResultFragment owner,
            final GameResultFragment.WinnerItem item,
            final ValmerixDialog dialog) {
        return new OpenLinkClickListener(owner, item, dialog);
    }

    @Override
    public final void onClick(final View btnView) {
        owner.openLink(item, dialog);
    }
}
