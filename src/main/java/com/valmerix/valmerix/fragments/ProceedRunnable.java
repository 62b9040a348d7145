package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.answer.GameFragment;
import com.valmerix.valmerix.answer.QuizShowRunnable;
import de.rensalio.android.framework.async.TaskExecutor;

/**
 * Proceeds after an answer could not be processed: refreshes the game
 * state or closes the quiz overlay.
 */
final class ProceedRunnable implements Runnable {

	private final QuizFragment fragment;
	/**
	 * Holds the isBonusQuestion flag that checkAnswer passes, not whether the answer was right.
	 */
	private final boolean correct;


	/* ------------------------------------------------------------------------ *
	 * Factory, CTOR and overrides
	 * ------------------------------------------------------------------------ */	
	public static
	Runnable create(
		QuizFragment fragment, boolean correct
	) {
		return new ProceedRunnable(fragment, correct);
	}


	private
	ProceedRunnable(
		QuizFragment fragment, boolean correct
	) {
		this.fragment = fragment;
		this.correct = correct;
	}
	@Override public void run() {
		// Runs when no result screen is shown. A visible bonus quiz refreshes the game state;
		// every other case closes the quiz overlay.
		if (
			correct
			&& ((GameFragment)fragment.getParentFragment()).isBonusQuizVisible()
		) {
			((GameFragment) fragment.getParentFragment()).refreshGameState();
		}else{
			TaskExecutor.postToMain(
				QuizShowRunnable.create((GameFragment) fragment.getParentFragment()));
		} 
	}
}
