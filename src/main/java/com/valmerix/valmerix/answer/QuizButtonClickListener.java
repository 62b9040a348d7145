package com.valmerix.valmerix.answer;

import android.view.View;

/**
 * Holds one DayDetailFragment. Every click calls access$4600 on it, ignoring the clicked view.
 */
final class QuizButtonClickListener implements View.OnClickListener {
    private final DayDetailFragment fragment;

    private QuizButtonClickListener(DayDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DayDetailFragment fragment) {
        return new QuizButtonClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        DayDetailFragment.access$4600(this.fragment);
    }
}
