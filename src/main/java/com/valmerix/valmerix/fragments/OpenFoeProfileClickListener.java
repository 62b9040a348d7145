package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Every click passes the owner and the flag fixed at creation to QuizFragment.onAnswer3Clicked,
 * ignoring the view.
 */
final class OpenFoeProfileClickListener implements View.OnClickListener {

	private final QuizFragment owner;
	private final boolean flag;

	private OpenFoeProfileClickListener(QuizFragment owner, boolean flag) {
		super();
		this.owner = owner;
		this.flag = flag;
	}

	public static View.OnClickListener create(QuizFragment owner, boolean flag) {
		return new OpenFoeProfileClickListener(owner, flag);
	}

	@Override
	public final void onClick(View v) {
		this.owner.onAnswer3Clicked(this.flag);
	}

}
