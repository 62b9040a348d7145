/*
 * Shows the outcome of a processed answer on the main thread. The points come from the settings
 * for a correct or a wrong answer, or are 0 when no settings are given. They are added to the
 * parent GameFragment's total only on screen. The buttons are recoloured through their Integer
 * tags: the chosen button turns red for a wrong answer and the correct one turns green. The
 * question text is then replaced by two result lines and the points gained.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.answer.GameFragment;
import com.valmerix.valmerix.model.QuizResult;
import com.valmerix.valmerix.model.Settings;
import de.rensalio.android.framework.util.log.XLog;

/**
 * Displays the result of an answered quiz question.
 */
final class ResultDisplayRunnable implements Runnable {

	private final QuizFragment fragment;
	private final Settings settings;
	private final QuizResult result;
	/**
	 * Holds the submitted answer ID. It is matched against the Integer tags of the answer
	 * layouts.
	 */
	private final int answerId;


	/* ------------------------------------------------------------------------ *
	 * Factory, CTOR and overrides
	 * ------------------------------------------------------------------------ */	
	public static
	Runnable create(
		QuizFragment fragment, Settings settings, QuizResult result, int answerId
	) {
		return new ResultDisplayRunnable(fragment, settings, result, answerId);
	}


	private
	ResultDisplayRunnable(
		QuizFragment fragment, Settings settings,QuizResult result, int answerId
	) {
		this.fragment = fragment;
		this.settings = settings;
		this.result = result;
		this.answerId = answerId;
	}
	@Override public void run() {
		// get points for the result
		int points = 0;
		if (settings != null) {
			// Example: with a correct answer and a setting of 10 correct points, points is 10. A
			// wrong answer takes the wrong-answer setting instead.
			points = result.isCorrectAnswer() ?
				settings.getPointsQuizAnswerCorrect() :
				settings.getPointsQuizAnswerWrong();
		}

		// update the displayed score
		GameFragment game = (GameFragment)fragment.getParentFragment();

		XLog.debug("New added: "+points);
		// Only the displayed total changes. Example: userPoints 120 plus 10 points shows "130".
		// userPoints itself is not modified here.
		game.scoreValueText.setText(Integer.toString(game.userPoints + points));
		game.scoreLabelText.setVisibility(View.VISIBLE);

		// set points received by user
		fragment.scoreValue.setText(Integer.toString(points));
		// The singular label is used for exactly 1 or -1. Every other value, including 0, gets the
		// plural label.
		if (points==1 || points==-1) {
			fragment.scoreLabel.setText(R.string.point);
		}else{
			fragment.scoreLabel.setText(R.string.points);
		}

		// reset all buttons to unpressed
		fragment.answer1Layout.setBackgroundResource(R.drawable.quiz_button_unpressed);
		fragment.answer2Layout.setBackgroundResource(R.drawable.quiz_button_unpressed);
		fragment.answer3Layout.setBackgroundResource(R.drawable.quiz_button_unpressed);
		fragment.answer4Layout.setBackgroundResource(R.drawable.quiz_button_unpressed);

		if (result.isCorrectAnswer()) {
			// play "correct answer" sound
			ValmerixActivity activity = (ValmerixActivity) fragment.getActivity();
			activity.playSound(R.raw.correct_answer);

			// correct answer: multiple result strings
			fragment.result1View.setText(
				fragment.getString(R.string.quizCorrectAnswerHint1, points)
			);
			fragment.result2View.setText(R.string.quizCorrectAnswerHint2);
		} else {
			// play "wrong answer" sound
			ValmerixActivity activity = (ValmerixActivity) fragment.getActivity();
			activity.playSound(R.raw.wrong_answer);

			// wrong answer: display wrong answer hint
			fragment.result1View.setText(R.string.quizWrongAnswerHint);

			// display the right answer
			fragment.result2View.setText(result.getCorrectAnswer().getTitle());

			// highlight the selected button as a wrong answer
			if (this.answerId == (Integer) this.fragment.answer1Layout.getTag()) {
				fragment.answer1Layout.setBackgroundResource(R.drawable.quiz_button_red);
				fragment.answer1Key.setBackgroundResource(R.drawable.quiz_key_red);
				fragment.answer1Label.setTextColor(
					fragment.getResources().getColor(R.color.paletteWhite));
			} else if (this.answerId == (Integer) this.fragment.answer2Layout.getTag()) {
				fragment.answer2Layout.setBackgroundResource(R.drawable.quiz_button_red);
				fragment.answer2Key.setBackgroundResource(R.drawable.quiz_key_red);
				fragment.answer2Label.setTextColor(
					fragment.getResources().getColor(R.color.paletteWhite));
			} else if (this.answerId == (Integer) this.fragment.answer3Layout.getTag()) {
				fragment.answer3Layout.setBackgroundResource(R.drawable.quiz_button_red);
				fragment.answer3Key.setBackgroundResource(R.drawable.quiz_key_red);
				fragment.answer3Label.setTextColor(
					fragment.getResources().getColor(R.color.paletteWhite));
			} else if (this.answerId == (Integer) this.fragment.answer4Layout.getTag()) {
				fragment.answer4Layout.setBackgroundResource(R.drawable.quiz_button_red);
				fragment.answer4Key.setBackgroundResource(R.drawable.quiz_key_red);
				fragment.answer4Label.setTextColor(
					fragment.getResources().getColor(R.color.paletteWhite));
			}
		}

		// highlight the right answer
		if (result.getCorrectAnswer().getId() == (Integer) fragment.answer1Layout.getTag()) {
			fragment.answer1Layout.setBackgroundResource(R.drawable.quiz_button_green);
			fragment.answer1Key.setBackgroundResource(R.drawable.quiz_key_green);
			fragment.answer1Label.setTextColor(
				fragment.getResources().getColor(R.color.paletteDarkGrey));
		} else if (result.getCorrectAnswer().getId() == (Integer) fragment.answer2Layout.getTag()) {
			fragment.answer2Layout.setBackgroundResource(R.drawable.quiz_button_green);
			fragment.answer2Key.setBackgroundResource(R.drawable.quiz_key_green);
			fragment.answer2Label.setTextColor(
				fragment.getResources().getColor(R.color.paletteDarkGrey));
		} else if (result.getCorrectAnswer().getId() == (Integer) fragment.answer3Layout.getTag()) {
			fragment.answer3Layout.setBackgroundResource(R.drawable.quiz_button_green);
			fragment.answer3Key.setBackgroundResource(R.drawable.quiz_key_green);
			fragment.answer3Label.setTextColor(
				fragment.getResources().getColor(R.color.paletteDarkGrey));
		} else if (result.getCorrectAnswer().getId() == (Integer) fragment.answer4Layout.getTag()) {
			fragment.answer4Layout.setBackgroundResource(R.drawable.quiz_button_green);
			fragment.answer4Key.setBackgroundResource(R.drawable.quiz_key_green);
			fragment.answer4Label.setTextColor(
				fragment.getResources().getColor(R.color.paletteDarkGrey));
		}

		// show the result view
		fragment.questionLabel.setVisibility(View.GONE);
		fragment.result1View .setVisibility(View.VISIBLE);
		fragment.result2View .setVisibility(View.VISIBLE);
		fragment.scoreLayout .setVisibility(View.VISIBLE);
	}
}
