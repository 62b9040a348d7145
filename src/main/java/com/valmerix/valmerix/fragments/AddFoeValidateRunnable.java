package com.valmerix.valmerix.fragments;

/**
 * Each run calls QuizFragment.loadQuestion with the owner fixed at creation.
 */
final class AddFoeValidateRunnable implements Runnable {

	private final QuizFragment owner;

	private AddFoeValidateRunnable(QuizFragment owner) {
		super();
		this.owner = owner;
	}

	public static Runnable create(QuizFragment owner) {
		return new AddFoeValidateRunnable(owner);
	}

	@Override
	public final void run() {
		this.owner.loadQuestion();
	}

}
