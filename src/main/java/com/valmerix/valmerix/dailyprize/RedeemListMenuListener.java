/*
 * Holds the list fragment and, on each tap of the panel menu image, asks that fragment's activity
 * to show its sliding menu, passing true.
 */
package com.valmerix.valmerix.dailyprize;

import android.view.View;

import com.valmerix.valmerix.ValmerixActivity;

/**
 * Opens the activity's sliding menu when the panel menu image is tapped; the activity must be a
 * ValmerixActivity.
 */
final class RedeemListMenuListener implements View.OnClickListener {

    /**
     * The only way to get an instance, since the constructor is private.
     */
    public static View.OnClickListener create(final RedeemListFragment parent) {
        return new RedeemListMenuListener(parent);
    }

    /**
     * Read only when a click arrives, so getActivity() is resolved at tap time rather than at
     * creation.
     */
    private final RedeemListFragment outer;

    private RedeemListMenuListener(final RedeemListFragment parent) {
        super();
        this.outer = parent;
    }

    @Override
    public void onClick(final View view) {
        ((ValmerixActivity) this.outer.getActivity()).slidingMenu.showMenu(true);
    }
}
