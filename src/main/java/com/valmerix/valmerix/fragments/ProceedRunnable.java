package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.answer.GameFragment;
import com.valmerix.valmerix.answer.HideQuizOverlayRunnable;
import de.rensalio.android.framework.async.TaskExecutor;

/**
 * Proceeds after an answer could not be processed: refreshes the game
 * state or closes the quiz overlay.
 */
final class ProceedRunnable implements Runnable {

	private final QuizFragment fragment;
	/**
	 * Holds the isBonusQuestion flag that checkAnswer passes.
	 */
	private final boolean isBonusQuestion;


	/* ------------------------------------------------------------------------ *
	 * Factory, CTOR and overrides
	 * ------------------------------------------------------------------------ */	
	public static
	Runnable create(
		QuizFragment fragment, boolean isBonusQuestion
	) {
		return new ProceedRunnable(fragment, isBonusQuestion);
	}


	private
	ProceedRunnable(
		QuizFragment fragment, boolean isBonusQuestion
	) {
		this.fragment = fragment;
		this.isBonusQuestion = isBonusQuestion;
	}
	@Override public void run() {
		// Runs when no result screen is shown. A visible bonus quiz refreshes the game state;
		// every other case closes the quiz overlay.
		if (
			isBonusQuestion
			&& ((GameFragment)fragment.getParentFragment()).isBonusQuizVisible()
		) {
			((GameFragment) fragment.getParentFragment()).refreshGameState();
		}else{
			TaskExecutor.postToMain(
				HideQuizOverlayRunnable.create((GameFragment) fragment.getParentFragment()));
		} 
	}
}
