/*
 * Defers a GameFragment.handleAnswerResult call with arguments fixed at creation, so the call can
 * be posted to another thread or queue and run there later.
 */
package com.valmerix.valmerix.answer;

import com.valmerix.valmerix.model.ForceMode;
import com.valmerix.valmerix.model.InputMode;
import com.valmerix.valmerix.model.SubmitBrandProposal;

/**
 * When run, passes the fragment, brand proposal, answer callback and choice to
 * GameFragment.handleAnswerResult. The constructor is private, so create is the only way to build
 * one.
 */
final class HandleAnswerResultRunnable implements Runnable {
    private final GameFragment fragment;
    /**
     * Held by reference. Changes made to the proposal object before the run are seen by
     * handleAnswerResult.
     */
    private final SubmitBrandProposal proposal;
    /**
     * Handed on to handleAnswerResult, the same callback object on every run.
     */
    private final GameFragment.AnswerCallback callback;
    /**
     * Primitive, so it is copied at creation and passed as the third argument exactly as given.
     */
    private final int choice;
    private final InputMode inputMode;
    private final ForceMode forceMode;

    private HandleAnswerResultRunnable(GameFragment fragment, SubmitBrandProposal proposal, GameFragment.AnswerCallback callback, int choice, InputMode inputMode, ForceMode forceMode) {
        super();
        this.fragment = fragment;
        this.proposal = proposal;
        this.callback = callback;
        this.choice = choice;
        this.inputMode = inputMode;
        this.forceMode = forceMode;
    }

    public static Runnable create(GameFragment fragment, SubmitBrandProposal proposal, GameFragment.AnswerCallback callback, int choice, InputMode inputMode, ForceMode forceMode) {
        return new HandleAnswerResultRunnable(fragment, proposal, callback, choice, inputMode, forceMode);
    }

    @Override
    public void run() {
        // Each run calls handleAnswerResult again with the same values, so posting one instance
        // twice handles the result twice.
        this.fragment.handleAnswerResult(this.proposal, this.callback, this.choice);
    }
}
