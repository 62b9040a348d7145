package com.valmerix.valmerix.answer;

/**
 * Each run calls DayDetailFragment.access$5200 on the held fragment.
 */
final class QuizRefreshRunnable implements Runnable {
    private final DayDetailFragment fragment;

    private QuizRefreshRunnable(DayDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Runnable create(DayDetailFragment fragment) {
        return new QuizRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        DayDetailFragment.access$5200(this.fragment);
    }
}
