package com.valmerix.valmerix.answer;

/**
 * Each run calls GameFragment.hideQuizOverlay on the held fragment.
 */
public final class QuizShowRunnable implements Runnable {
    private final GameFragment fragment;

    private QuizShowRunnable(GameFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Runnable create(GameFragment fragment) {
        return new QuizShowRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.hideQuizOverlay();
    }
}
