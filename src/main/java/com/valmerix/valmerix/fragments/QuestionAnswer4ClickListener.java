/*
 * Sends clicks on the fourth answer of a quiz question to QuizFragment, which decides what to do
 * with the stored question.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.model.QuizQuestion;

/**
 * Click listener bound to one quiz question. Every click passes the owner and that question to
 * QuizFragment.onQuestionAnswer4Clicked, ignoring the view.
 */
final class QuestionAnswer4ClickListener implements View.OnClickListener {

	private final QuizFragment owner;
	/**
	 * Fixed when the listener is built, so a click refers to this question even after the fragment
	 * shows another.
	 */
	private final QuizQuestion question;

	private QuestionAnswer4ClickListener(QuizFragment owner, QuizQuestion question) {
		super();
		this.owner = owner;
		this.question = question;
	}

	public static View.OnClickListener create(QuizFragment owner, QuizQuestion question) {
		return new QuestionAnswer4ClickListener(owner, question);
	}

	@Override
	public final void onClick(View v) {
		this.owner.onQuestionAnswer4Clicked(this.question);
	}

}
