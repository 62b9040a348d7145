package com.valmerix.valmerix.fragments;

/**
 * Each run calls QuizFragment.preloadQuestion with the owner fixed at creation.
 */
final class RefreshFoeDialogRunnable implements Runnable {

	private final QuizFragment owner;

	private RefreshFoeDialogRunnable(QuizFragment owner) {
		super();
		this.owner = owner;
	}

	public static Runnable create(QuizFragment owner) {
		return new RefreshFoeDialogRunnable(owner);
	}

	@Override
	public final void run() {
		this.owner.preloadQuestion();
	}

}
