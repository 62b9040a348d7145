/*
 * Submits the first answer of one QuizQuestion when its view is clicked. The listeners for answers
 * two to four hand the whole question to a QuizFragment handler. This one instead calls
 * submitAnswer directly, with the question ID and first answer ID read from the stored question at
 * click time.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.model.QuizQuestion;

/**
 * Listener for clicks on the first answer. Submits the choice of the user.
 */
final class QuestionAnswer1ClickListener implements View.OnClickListener {

	/**
	 * Keeps the question, so the submitted IDs are those of the question that was shown, whatever
	 * the fragment's arguments hold.
	 */
	private final QuizFragment fragment;
	private final QuizQuestion question;


	/* ------------------------------------------------------------------------ *
	 * Factory, CTOR and overrides
	 * ------------------------------------------------------------------------ */	
	public static
	View.OnClickListener create(
		QuizFragment fragment, QuizQuestion question
	) {
		return new QuestionAnswer1ClickListener(fragment, question);
	}


	/**
	 * Private; create is the only way to build one.
	 */
	private
	QuestionAnswer1ClickListener(QuizFragment fragment, QuizQuestion question) {
		this.fragment = fragment;
		this.question = question;
	}
	@Override public void onClick(View v) {
		// Always submits as a bonus question, using the question's own ID and its first answer ID.
		fragment.submitAnswer(true, question.getQuestionId(),
			question.getAnswer1Id());
	}
}
