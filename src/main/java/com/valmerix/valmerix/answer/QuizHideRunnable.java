package com.valmerix.valmerix.answer;

/**
 * Each run calls GameFragment.hideGameContainer on the held fragment.
 */
final class QuizHideRunnable implements Runnable {
    private final GameFragment fragment;

    private QuizHideRunnable(GameFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Runnable create(GameFragment fragment) {
        return new QuizHideRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.hideGameContainer();
    }
}
