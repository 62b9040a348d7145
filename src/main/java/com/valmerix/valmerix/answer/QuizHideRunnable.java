package com.valmerix.valmerix.answer;

/**
 * Each run calls DayDetailFragment.access$5000 on the held fragment.
 */
final class QuizHideRunnable implements Runnable {
    private final DayDetailFragment fragment;

    private QuizHideRunnable(DayDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Runnable create(DayDetailFragment fragment) {
        return new QuizHideRunnable(fragment);
    }

    @Override
    public void run() {
        DayDetailFragment.access$5000(this.fragment);
    }
}
