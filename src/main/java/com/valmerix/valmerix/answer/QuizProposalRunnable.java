package com.valmerix.valmerix.answer;

import com.valmerix.valmerix.model.SubmitBrandProposal;

/**
 * Binds a SubmitBrandProposal to a DayDetailFragment. Each run forwards both to access$4900.
 */
final class QuizProposalRunnable implements Runnable {
    private final DayDetailFragment fragment;
    private final SubmitBrandProposal proposal;

    private QuizProposalRunnable(DayDetailFragment fragment, SubmitBrandProposal proposal) {
        super();
        this.fragment = fragment;
        this.proposal = proposal;
    }

    public static Runnable create(DayDetailFragment fragment, SubmitBrandProposal proposal) {
        return new QuizProposalRunnable(fragment, proposal);
    }

    @Override
    public void run() {
        DayDetailFragment.access$4900(this.fragment, this.proposal);
    }
}
