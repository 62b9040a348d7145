/*
 * Packs a GameFragment.closeIfPending call with a fixed index into a Runnable, so it can be posted
 * or scheduled and run later.
 */
package com.valmerix.valmerix.answer;

/**
 * Passes a fixed index, captured at creation, to GameFragment.closeIfPending for the held
 * fragment.
 */
final class ClosePendingAnswerRunnable implements Runnable {
    private final GameFragment fragment;
    /**
     * Fixed at creation. Closing a different index needs a new instance from create.
     */
    private final int index;

    private ClosePendingAnswerRunnable(GameFragment fragment, int index) {
        super();
        this.fragment = fragment;
        this.index = index;
    }

    public static Runnable create(GameFragment fragment, int index) {
        return new ClosePendingAnswerRunnable(fragment, index);
    }

    @Override
    public void run() {
        this.fragment.closeIfPending(this.index);
    }
}
