package com.valmerix.valmerix.answer;

/**
 * Passes a fixed index, captured at creation, to DayDetailFragment.access$5600 for the held
 * fragment.
 */
final class QuizIndexRunnable implements Runnable {
    private final DayDetailFragment fragment;
    private final int index;

    private QuizIndexRunnable(DayDetailFragment fragment, int index) {
        super();
        this.fragment = fragment;
        this.index = index;
    }

    public static Runnable create(DayDetailFragment fragment, int index) {
        return new QuizIndexRunnable(fragment, index);
    }

    @Override
    public void run() {
        DayDetailFragment.access$5600(this.fragment, this.index);
    }
}
