/*
 * Wraps GameFragment.hideBonusQuiz in a Runnable so it can be posted or scheduled. Instances come
 * only from create, as the constructor is private.
 */
package com.valmerix.valmerix.answer;

/**
 * Each run calls GameFragment.hideBonusQuiz on the held fragment.
 */
final class HideBonusQuizRunnable implements Runnable {
    private final GameFragment fragment;

    private HideBonusQuizRunnable(GameFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Runnable create(GameFragment fragment) {
        return new HideBonusQuizRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.hideBonusQuiz();
    }
}
