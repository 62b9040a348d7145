/*
 * Defers QuizFragment.preloadQuestion so it can be posted or scheduled; the runnable keeps only
 * the fragment reference.
 */
package com.valmerix.valmerix.fragments;

/**
 * Each run calls QuizFragment.preloadQuestion with the owner fixed at creation.
 */
final class PreloadQuestionRunnable implements Runnable {

	private final QuizFragment owner;

	private PreloadQuestionRunnable(QuizFragment owner) {
		super();
		this.owner = owner;
	}

	public static Runnable create(QuizFragment owner) {
		return new PreloadQuestionRunnable(owner);
	}

	@Override
	public final void run() {
		// Runs on whichever thread executes the runnable.
		this.owner.preloadQuestion();
	}

}
