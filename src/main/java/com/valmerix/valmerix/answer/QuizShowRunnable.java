package com.valmerix.valmerix.answer;

/**
 * Each run calls DayDetailFragment.access$5100 on the held fragment.
 */
public final class QuizShowRunnable implements Runnable {
    private final DayDetailFragment fragment;

    private QuizShowRunnable(DayDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Runnable create(DayDetailFragment fragment) {
        return new QuizShowRunnable(fragment);
    }

    @Override
    public void run() {
        DayDetailFragment.access$5100(this.fragment);
    }
}
