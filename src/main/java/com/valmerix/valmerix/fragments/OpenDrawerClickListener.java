package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Every click passes only the owner to QuizFragment.onContinueClicked; the clicked view is ignored.
 */
final class OpenDrawerClickListener implements View.OnClickListener {

	private final QuizFragment owner;

	private OpenDrawerClickListener(QuizFragment owner) {
		super();
		this.owner = owner;
	}

	public static View.OnClickListener create(QuizFragment owner) {
		return new OpenDrawerClickListener(owner);
	}

	@Override
	public final void onClick(View v) {
		this.owner.onContinueClicked();
	}

}
