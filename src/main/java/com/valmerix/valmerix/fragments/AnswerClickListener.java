package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.model.QuizQuestion;

/**
 * Listener for clicks on the first answer. Submits the choice of the user.
 */
final class AnswerClickListener implements View.OnClickListener {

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
		return new AnswerClickListener(fragment, question);
	}


	private
	AnswerClickListener(QuizFragment fragment, QuizQuestion question) {
		this.fragment = fragment;
		this.question = question;
	}
	@Override public void onClick(View v) {
		// Always submits as a bonus question, using the question's own ID and its first answer ID.
		fragment.submitAnswer(true, question.getQuestionId(),
			question.getAnswer1Id());
	}
}
