/*
 * Moves QuizFragment on when its continue view is clicked, by calling onContinueClicked on the
 * fragment given to create.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Every click passes only the owner to QuizFragment.onContinueClicked; the clicked view is ignored.
 */
final class QuizContinueClickListener implements View.OnClickListener {

	private final QuizFragment owner;

	private QuizContinueClickListener(QuizFragment owner) {
		super();
		this.owner = owner;
	}

	public static View.OnClickListener create(QuizFragment owner) {
		return new QuizContinueClickListener(owner);
	}

	@Override
	public final void onClick(View v) {
		// Every click makes its own call.
		this.owner.onContinueClicked();
	}

}
