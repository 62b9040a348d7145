package com.valmerix.valmerix.answer;

import com.valmerix.valmerix.model.GameData;

/**
 * Binds GameData to a DayDetailFragment. Each run passes the same data to access$4700.
 */
final class QuizGameDataRunnable implements Runnable {
    private final DayDetailFragment fragment;
    private final GameData data;

    private QuizGameDataRunnable(DayDetailFragment fragment, GameData data) {
        super();
        this.fragment = fragment;
        this.data = data;
    }

    public static Runnable create(DayDetailFragment fragment, GameData data) {
        return new QuizGameDataRunnable(fragment, data);
    }

    @Override
    public void run() {
        DayDetailFragment.access$4700(this.fragment, this.data);
    }
}
