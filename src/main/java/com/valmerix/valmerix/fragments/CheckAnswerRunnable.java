/*
 * Defers a QuizFragment answer check so it can be handed to whatever runs Runnables, for example a
 * handler or an executor.
 */
package com.valmerix.valmerix.fragments;

/**
 * Holds the owner, questionId, answerId and isBonusQuestion fixed at creation. Each run passes all four, in that
 * order, to QuizFragment.checkAnswer.
 */
final class CheckAnswerRunnable implements Runnable {

	private final QuizFragment owner;
	/**
	 * Plain ints copied at creation, so later changes to the caller's variables do not change what
	 * is checked.
	 */
	private final int questionId;
	private final int answerId;
	private final boolean isBonusQuestion;

	private CheckAnswerRunnable(QuizFragment owner, int questionId, int answerId, boolean isBonusQuestion) {
		super();
		this.owner = owner;
		this.questionId = questionId;
		this.answerId = answerId;
		this.isBonusQuestion = isBonusQuestion;
	}

	public static Runnable create(QuizFragment owner, int questionId, int answerId, boolean isBonusQuestion) {
		return new CheckAnswerRunnable(owner, questionId, answerId, isBonusQuestion);
	}

	@Override
	public final void run() {
		// Runs on whichever thread executes it, so checkAnswer is called on that thread.
		this.owner.checkAnswer(this.questionId, this.answerId, this.isBonusQuestion);
	}

}
