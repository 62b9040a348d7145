package com.valmerix.valmerix.fragments;

import android.os.Bundle;

import com.valmerix.valmerix.answer.GameFragment;
import com.valmerix.valmerix.answer.HideQuizOverlayRunnable;
import de.rensalio.android.framework.async.TaskExecutor;

/**
 * Switches the question display to the next question if the user
 * has not already proceeded otherwise. Is executed after a fixed
 * delay once the result is shown.
 */
final class AdvanceRunnable implements Runnable {

	private final QuizFragment fragment;
	/**
	 * Holds the isBonusQuestion flag that checkAnswer passes.
	 */
	private final boolean isBonusQuestion;


	/* ------------------------------------------------------------------------ *
	 * Factory, CTOR and overrides
	 * ------------------------------------------------------------------------ */	
	public static
	Runnable create(QuizFragment fragment, boolean isBonusQuestion) {
		return new AdvanceRunnable(fragment, isBonusQuestion);
	}


	private
	AdvanceRunnable(QuizFragment fragment, boolean isBonusQuestion) {
		this.fragment = fragment;
		this.isBonusQuestion = isBonusQuestion;
	}
	@Override public void run() {
		// Does nothing if continue was already clicked, since that path advances on its own. Also
		// does nothing once the fragment is no longer resumed.
		if (
			!fragment.answered
			&& fragment.isResumed()
		) {
			// start or retrieve new question
			if (
				isBonusQuestion
				&& ((GameFragment) fragment.getParentFragment()).isBonusQuizVisible()
			) {
				// The preloaded bundle is read under the lock and handed to showBonusQuiz. If
				// nothing was preloaded, showBonusQuiz gets null.
				Bundle question = null;
				synchronized (fragment.lock) {
					question = fragment.preloadedQuestion;
				}

				if (question == null) {
					((GameFragment)fragment.getParentFragment()).showBonusQuiz(true, null);
				} else {
					((GameFragment) fragment.getParentFragment()).showBonusQuiz(true, question);
				}
			} else {
				TaskExecutor.postToMain(HideQuizOverlayRunnable.
					create((GameFragment) fragment.getParentFragment()));
			}
		}
	}
}
