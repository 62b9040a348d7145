/*
 * Defers GameFragment.updateScore so it can be posted and run later. Instances come only from
 * create, as the constructor is private.
 */
package com.valmerix.valmerix.answer;

import com.valmerix.valmerix.model.SubmitBrandProposal;

/**
 * Binds a SubmitBrandProposal to a GameFragment. Each run forwards both to updateScore.
 */
final class UpdateScoreRunnable implements Runnable {
    private final GameFragment fragment;
    /**
     * Held by reference. Changes made to the proposal before the run are seen by updateScore.
     */
    private final SubmitBrandProposal proposal;

    private UpdateScoreRunnable(GameFragment fragment, SubmitBrandProposal proposal) {
        super();
        this.fragment = fragment;
        this.proposal = proposal;
    }

    public static Runnable create(GameFragment fragment, SubmitBrandProposal proposal) {
        return new UpdateScoreRunnable(fragment, proposal);
    }

    @Override
    public void run() {
        this.fragment.updateScore(this.proposal);
    }
}
