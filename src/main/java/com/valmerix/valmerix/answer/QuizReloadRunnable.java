package com.valmerix.valmerix.answer;

/**
 * Each run calls DayDetailFragment.access$5300 on the held fragment.
 */
final class QuizReloadRunnable implements Runnable {
    private final DayDetailFragment fragment;

    private QuizReloadRunnable(DayDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Runnable create(DayDetailFragment fragment) {
        return new QuizReloadRunnable(fragment);
    }

    @Override
    public void run() {
        DayDetailFragment.access$5300(this.fragment);
    }
}
