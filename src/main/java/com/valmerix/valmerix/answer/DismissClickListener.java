package com.valmerix.valmerix.answer;

import android.view.View;

/**
 * On click listener which swallows clicks on the sponsor overlay of the {@link GameResultFragment}.
 */
final class DismissClickListener implements View.OnClickListener {

    /**
     * One shared instance is enough: the listener has no state.
     */
    private static final DismissClickListener INSTANCE = new DismissClickListener();

    private DismissClickListener() {

    }

    /**
     * @return The singleton instance of {@link DismissClickListener}.
     */
    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onClick(final View view) {
        // Swallows clicks on the sponsor overlay of the GameResultFragment.
    }
}
