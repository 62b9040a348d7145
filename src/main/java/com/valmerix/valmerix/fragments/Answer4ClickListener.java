/*
 * Connects the fourth answer button to its QuizFragment. It is one of four listeners that differ
 * only in which onAnswerNClicked method they call.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Every click passes the owner and the isBonusQuestion flag fixed at creation to QuizFragment.onAnswer4Clicked,
 * ignoring the view.
 */
final class Answer4ClickListener implements View.OnClickListener {

	private final QuizFragment owner;
	/**
	 * Final and fixed per listener, so a new listener is needed if the button later serves a
	 * question of the other kind.
	 */
	private final boolean isBonusQuestion;

	private Answer4ClickListener(QuizFragment owner, boolean isBonusQuestion) {
		super();
		this.owner = owner;
		this.isBonusQuestion = isBonusQuestion;
	}

	public static View.OnClickListener create(QuizFragment owner, boolean isBonusQuestion) {
		return new Answer4ClickListener(owner, isBonusQuestion);
	}

	@Override
	public final void onClick(View v) {
		this.owner.onAnswer4Clicked(this.isBonusQuestion);
	}

}
