/*
 * Defers QuizFragment.loadQuestion so it can be posted or scheduled; the runnable keeps only the
 * fragment reference.
 */
package com.valmerix.valmerix.fragments;

/**
 * Each run calls QuizFragment.loadQuestion with the owner fixed at creation.
 */
final class LoadQuestionRunnable implements Runnable {

	private final QuizFragment owner;

	private LoadQuestionRunnable(QuizFragment owner) {
		super();
		this.owner = owner;
	}

	public static Runnable create(QuizFragment owner) {
		return new LoadQuestionRunnable(owner);
	}

	@Override
	public final void run() {
		// Runs on whichever thread executes the runnable.
		this.owner.loadQuestion();
	}

}
