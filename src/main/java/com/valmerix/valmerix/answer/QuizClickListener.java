package com.valmerix.valmerix.answer;

import android.view.View;

/**
 * Holds one DayDetailFragment. Every click calls access$4500 on it, ignoring the clicked view.
 */
final class QuizClickListener implements View.OnClickListener {
    private final DayDetailFragment fragment;

    private QuizClickListener(DayDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DayDetailFragment fragment) {
        return new QuizClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        DayDetailFragment.access$4500(this.fragment);
    }
}
