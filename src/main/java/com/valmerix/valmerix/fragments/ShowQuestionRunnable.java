/*
 * Runs on the main thread with a question that loadQuestion got from the repository, and shows it
 * only while the fragment is active. It writes the question and answer texts and puts the answer
 * IDs as tags on the layouts, which ResultDisplayRunnable later compares. The click listeners it
 * attaches hold the QuizQuestion object itself, so an answer is submitted with IDs from that
 * object, not from the fragment arguments.
 */
package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.model.QuizQuestion;

/**
 * Show new question data.
 */
final class ShowQuestionRunnable implements Runnable {

	private final QuizFragment fragment;
	private final QuizQuestion question;


	/* ------------------------------------------------------------------------ *
	 * Factory, CTOR and overrides
	 * ------------------------------------------------------------------------ */	
	public static
	Runnable create(
		QuizFragment fragment, QuizQuestion question
	) {
		return new ShowQuestionRunnable(fragment, question);
	}


	private
	ShowQuestionRunnable(
		QuizFragment fragment, QuizQuestion question
	) {
		this.fragment = fragment;
		this.question = question;
	}
	@Override public void run() {
		// only update the views while the fragment is active
		if (fragment.active) {
			// assign the question data to the answers
			fragment.questionLabel.setText(question.getTitle());
			fragment.answer1Label.setText(question.getAnswer1());
			fragment.answer2Label.setText(question.getAnswer2());
			fragment.answer3Label.setText(question.getAnswer3());
			fragment.answer4Label.setText(question.getAnswer4());
			// These tags replace any set from arguments in onResume, so the result colouring
			// matches this question.
			fragment.answer1Layout.setTag(question.getAnswer1Id());
			fragment.answer2Layout.setTag(question.getAnswer2Id());
			fragment.answer3Layout.setTag(question.getAnswer3Id());
			fragment.answer4Layout.setTag(question.getAnswer4Id());

			// set click listeners to answers
			fragment.answer1Layout.setOnClickListener(
				QuestionAnswer1ClickListener.create(fragment, question));
			// Unlike onResume, this attaches listeners without checking submitted.
			fragment.answer2Layout.setOnClickListener(
				QuestionAnswer2ClickListener.create(fragment, question));
			fragment.answer3Layout.setOnClickListener(
				QuestionAnswer3ClickListener.create(fragment, question));
			fragment.answer4Layout.setOnClickListener(
				QuestionAnswer4ClickListener.create(fragment, question));
		}
	}
}
