package com.valmerix.valmerix.answer;

/**
 * Each run calls GameFragment.loadPendingQuizArgs on the held fragment.
 */
final class QuizReloadRunnable implements Runnable {
    private final GameFragment fragment;

    private QuizReloadRunnable(GameFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Runnable create(GameFragment fragment) {
        return new QuizReloadRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.loadPendingQuizArgs();
    }
}
