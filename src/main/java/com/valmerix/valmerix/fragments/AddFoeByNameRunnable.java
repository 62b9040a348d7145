package com.valmerix.valmerix.fragments;

/**
 * Holds the owner, position, offset and flag fixed at creation. Each run passes all four, in that
 * order, to QuizFragment.checkAnswer.
 */
final class AddFoeByNameRunnable implements Runnable {

	private final QuizFragment owner;
	private final int position;
	private final int offset;
	private final boolean flag;

	private AddFoeByNameRunnable(QuizFragment owner, int position, int offset, boolean flag) {
		super();
		this.owner = owner;
		this.position = position;
		this.offset = offset;
		this.flag = flag;
	}

	public static Runnable create(QuizFragment owner, int position, int offset, boolean flag) {
		return new AddFoeByNameRunnable(owner, position, offset, flag);
	}

	@Override
	public final void run() {
		this.owner.checkAnswer(this.position, this.offset, this.flag);
	}

}
