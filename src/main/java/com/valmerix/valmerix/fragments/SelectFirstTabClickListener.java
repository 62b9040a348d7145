package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Every click passes the owner and the flag fixed at creation to QuizFragment.onAnswer1Clicked,
 * ignoring the view.
 */
final class SelectFirstTabClickListener implements View.OnClickListener {

	private final QuizFragment owner;
	private final boolean flag;

	private SelectFirstTabClickListener(QuizFragment owner, boolean flag) {
		super();
		this.owner = owner;
		this.flag = flag;
	}

	public static View.OnClickListener create(QuizFragment owner, boolean flag) {
		return new SelectFirstTabClickListener(owner, flag);
	}

	@Override
	public final void onClick(View v) {
		this.owner.onAnswer1Clicked(this.flag);
	}

}
