/*
 * Turns a click on any view into the GameFragment's buzzer handling. The constructor is private,
 * so create is the only way to get an instance.
 */
package com.valmerix.valmerix.answer;

import android.view.View;

/**
 * Holds one GameFragment. Every click calls onBuzzerPressed on it, ignoring the clicked view.
 */
final class BuzzerClickListener implements View.OnClickListener {
    /**
     * Referenced for as long as the listener stays registered on a view.
     */
    private final GameFragment fragment;

    private BuzzerClickListener(GameFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static View.OnClickListener create(GameFragment fragment) {
        return new BuzzerClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onBuzzerPressed();
    }
}
