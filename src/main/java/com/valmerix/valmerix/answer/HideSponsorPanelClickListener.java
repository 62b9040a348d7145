/*
 * Turns a click into a call to the sponsor panel hiding of one GameResultFragment, with each
 * instance bound to one fragment.
 */
package com.valmerix.valmerix.answer;

import android.view.View;

/**
 * On click listener which hides the sponsor panel of the {@link GameResultFragment}.
 */
final class HideSponsorPanelClickListener implements View.OnClickListener {

    /**
     * A click only hides the sponsor panel. The fragment is held for as long as
     * this listener is registered.
     */
    private final GameResultFragment fragment;

    private HideSponsorPanelClickListener(final GameResultFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * @param fragment
     *            The {@link GameResultFragment} which should be modified by
     *            this listener.
     * @return The new instance of {@link HideSponsorPanelClickListener}.
     */
    public static View.OnClickListener create(final GameResultFragment fragment) {
        // The constructor is private, so this factory is the only way to get an instance. Each
        // call returns a new one.
        return new HideSponsorPanelClickListener(fragment);

    }

    @Override
    public final void onClick(final View view) {
        // The clicked view is ignored, so the same listener can serve any number of views of that
        // fragment.
        fragment.hideSponsorPanel();
    }
}
