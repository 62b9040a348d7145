/*
 * A click listener that does nothing, shared as one instance. Registering it through
 * setOnClickListener makes the view clickable, so touches on it stop there instead of reaching
 * views beneath.
 */
package com.valmerix.valmerix.answer;

import android.view.View;

/**
 * On click listener which swallows clicks on the sponsor overlay of the {@link GameResultFragment}.
 */
final class SwallowClickListener implements View.OnClickListener {

    /**
     * One shared instance is enough: the listener has no state.
     */
    private static final SwallowClickListener INSTANCE = new SwallowClickListener();

    private SwallowClickListener() {

    }

    /**
     * @return The singleton instance of {@link SwallowClickListener}.
     */
    public static View.OnClickListener getInstance() {
        // Every call returns the same object, so no allocation happens per registration.
        return INSTANCE;
    }

    @Override
    public final void onClick(final View view) {
        // Swallows clicks on the sponsor overlay of the GameResultFragment.
    }
}
