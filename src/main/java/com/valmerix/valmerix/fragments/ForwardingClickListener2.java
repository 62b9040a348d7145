package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click listener that passes every click to HostFragment.handleClick, with the fragment it was
 * created for.
 */
final class ForwardingClickListener2 implements View.OnClickListener {
    private final HostFragment target;
    private ForwardingClickListener2(HostFragment target) {
        this.target = target;
    }

    public static View.OnClickListener create(HostFragment target) {
        return new ForwardingClickListener2(target);
    }


    @Override
    public void onClick(View view) {
        HostFragment.handleClick(target);
    }
}
