package com.valmerix.valmerix.answer;

/**
 * Each run calls GameFragment.hideBonusQuiz on the held fragment.
 */
final class QuizRefreshRunnable implements Runnable {
    private final GameFragment fragment;

    private QuizRefreshRunnable(GameFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Runnable create(GameFragment fragment) {
        return new QuizRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.hideBonusQuiz();
    }
}
