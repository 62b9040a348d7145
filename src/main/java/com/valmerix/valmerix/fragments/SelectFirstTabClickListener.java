package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Every click passes the owner and the flag fixed at creation to QuizFragment.access$3700,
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
		QuizFragment.access$3700(this.owner, this.flag);
	}

}
