package com.valmerix.valmerix.answer;

import android.view.View;

/**
 * On click listener which hides the sponsor panel of the {@link GameResultFragment}.
 */
final class RetryClickListener implements View.OnClickListener {

    /**
     * Despite the name, a click only hides the sponsor panel. The fragment is held for as long as
     * this listener is registered.
     */
    private final GameResultFragment fragment;

    private RetryClickListener(final GameResultFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * @param fragment
     *            The {@link GameResultFragment} which should be modified by
     *            this listener.
     * @return The new instance of {@link RetryClickListener}.
     */
    public static View.OnClickListener create(final GameResultFragment fragment) {
        return new RetryClickListener(fragment);

    }

    @Override
    public final void onClick(final View view) {
        fragment.hideSponsorPanel();
    }
}
