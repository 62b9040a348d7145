/*
 * Handles the continue view of IntroVideoFragment. Each click calls the static onContinueClicked
 * with the fragment that create was given, and the listener keeps no state beyond that reference.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Same shape as IntroReplayClickListener but calls onContinueClicked; the clicked view argument
 * is dropped.
 */
final class IntroContinueClickListener implements View.OnClickListener {
    private final IntroVideoFragment owner;

    private IntroContinueClickListener(IntroVideoFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(IntroVideoFragment owner) {
        return new IntroContinueClickListener(owner);
    }

    @Override
    public final void onClick(View view) {
        IntroVideoFragment.onContinueClicked(owner);
    }
}
