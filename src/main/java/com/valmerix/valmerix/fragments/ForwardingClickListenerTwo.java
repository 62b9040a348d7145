package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Same shape as ForwardingClickListener but calls onContinueClicked; the clicked view argument
 * is dropped.
 */
final class ForwardingClickListenerTwo implements View.OnClickListener {
    private final IntroVideoFragment owner;

    private ForwardingClickListenerTwo(IntroVideoFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(IntroVideoFragment owner) {
        return new ForwardingClickListenerTwo(owner);
    }

    @Override
    public final void onClick(View view) {
        IntroVideoFragment.onContinueClicked(owner);
    }
}
