package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.model.QuizQuestion;

/**
 * Click listener bound to one quiz question. Every click passes the owner and that question to
 * QuizFragment.access$5100, ignoring the view.
 */
final class QuizShareClickListener implements View.OnClickListener {

	private final QuizFragment owner;
	private final QuizQuestion question;

	private QuizShareClickListener(QuizFragment owner, QuizQuestion question) {
		super();
		this.owner = owner;
		this.question = question;
	}

	public static View.OnClickListener create(QuizFragment owner, QuizQuestion question) {
		return new QuizShareClickListener(owner, question);
	}

	@Override
	public final void onClick(View v) {
		QuizFragment.access$5100(this.owner, this.question);
	}

}
