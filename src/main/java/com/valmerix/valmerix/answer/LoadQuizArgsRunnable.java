/*
 * Wraps GameFragment.loadPendingQuizArgs as a Runnable. The private constructor means instances
 * come only from create, and each one keeps a reference to its fragment for as long as it is held.
 */
package com.valmerix.valmerix.answer;

/**
 * Each run calls GameFragment.loadPendingQuizArgs on the held fragment.
 */
final class LoadQuizArgsRunnable implements Runnable {
    private final GameFragment fragment;

    private LoadQuizArgsRunnable(GameFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Runnable create(GameFragment fragment) {
        return new LoadQuizArgsRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.loadPendingQuizArgs();
    }
}
