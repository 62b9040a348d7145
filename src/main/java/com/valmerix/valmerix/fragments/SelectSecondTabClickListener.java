package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Every click passes the owner and the flag fixed at creation to QuizFragment.access$3800,
 * ignoring the view.
 */
final class SelectSecondTabClickListener implements View.OnClickListener {

	private final QuizFragment owner;
	private final boolean flag;

	private SelectSecondTabClickListener(QuizFragment owner, boolean flag) {
		super();
		this.owner = owner;
		this.flag = flag;
	}

	public static View.OnClickListener create(QuizFragment owner, boolean flag) {
		return new SelectSecondTabClickListener(owner, flag);
	}

	@Override
	public final void onClick(View v) {
		QuizFragment.access$3800(this.owner, this.flag);
	}

}
