/*
 * Shows one quiz question with four answer buttons inside a parent GameFragment and then shows the
 * result of the chosen answer. The question comes from the fragment arguments, read in onResume,
 * or, when those are incomplete, from the repository through loadQuestion, which posts
 * ShowQuestionRunnable. A click goes through submitAnswer to CheckAnswerRunnable under a progress
 * display, and checkAnswer posts ResultDisplayRunnable plus a delayed AdvanceRunnable, or
 * ProceedRunnable when the answer was not processed. The fields active, answered, submitted and
 * preloadedQuestion, the last guarded by lock, are the state these runnables share, partly from
 * background threads.
 */
package com.valmerix.valmerix.fragments;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.answer.GameFragment;
import com.valmerix.valmerix.answer.HideQuizOverlayRunnable;
import com.valmerix.valmerix.model.QuizQuestion;
import com.valmerix.valmerix.model.QuizResult;
import com.valmerix.valmerix.view.AutoScalingTextView;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.XLog;

public final class QuizFragment extends Fragment {


	/* ------------------------------------------------------------------------ *
	 * Shared state
	 * ------------------------------------------------------------------------ */
	
	Bundle preloadedQuestion = null;
	/**
	 * True only between onResume and onPause. loadQuestion and ShowQuestionRunnable check it so
	 * that no question is fetched or shown while the fragment is paused.
	 */
	boolean active = false;
	/**
	 * Guards preloadedQuestion, which preloadQuestion writes on a background thread and
	 * AdvanceRunnable reads on the main thread.
	 */
	final Object lock = new Object();
	/**
	 * Set by onContinueClicked. AdvanceRunnable checks it after its delay and does nothing once it
	 * is true, so a continue click wins over the automatic advance.
	 */
	protected boolean answered = false;
	/**
	 * Set by submitAnswer. onResume then attaches no answer listeners, so the question cannot be
	 * answered twice.
	 */
	boolean submitted = false;
	
	
	/* ------------------------------------------------------------------------ *
	 * UI handles
	 * ------------------------------------------------------------------------ */

	// composite layout elements
	private ImageView bonusIcon;
	/**
	 * These handles are package-private so that ResultDisplayRunnable and ShowQuestionRunnable in
	 * this package can write to them directly.
	 */
	LinearLayout answer1Layout;
	LinearLayout answer2Layout;
	LinearLayout answer3Layout;
	LinearLayout answer4Layout;
	TextView answer1Key;
	TextView answer2Key;
	TextView answer3Key;
	TextView answer4Key;
	AutoScalingTextView answer1Label;
	AutoScalingTextView answer2Label;
	AutoScalingTextView answer3Label;
	AutoScalingTextView answer4Label;
	TextView continueLabel;
	TextView questionLabel;
	TextView result1View;
	TextView result2View;
	TextView scoreLabel;
	LinearLayout scoreLayout;
	TextView scoreValue;
	
	// bonus icon animation
	private int bonusIconFrame = 0;
	/**
	 * Seven frames shown for 40 ms each, so one full cycle takes about 280 ms. bonusIconFrame
	 * wraps back to 0 after the last frame.
	 */
	private Drawable[] bonusIconFrames;
	
	// event listeners
	private View.OnClickListener continueClickListener;
	
	/* ------------------------------------------------------------------------ *
	 * UI Callbacks
	 * ------------------------------------------------------------------------ */

	
	@Override
    public final View onCreateView(
    	LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState
    ) {
		View rootView = inflater.inflate(R.layout.fragment_quiz, null);
        // A click listener makes the root clickable, so taps on empty parts of the quiz are
        // consumed here and do not reach views behind it in the parent.
        rootView.setOnClickListener(NoOpClickListener.getInstance());

        bonusIcon = (ImageView)rootView.findViewById(R.id.fragment_quiz_bonus_imageview);
        
        answer1Key     = (TextView)rootView.findViewById(R.id.fragment_quiz_answer_1_key_textview);
        answer1Label   = (AutoScalingTextView)rootView.findViewById(R.id.fragment_quiz_answer_1_label_textview);
        answer1Layout  = (LinearLayout)rootView.findViewById(R.id.fragment_quiz_answer_1_linearlayout);
        answer2Key     = (TextView)rootView.findViewById(R.id.fragment_quiz_answer_2_key_textview);
        answer2Label   = (AutoScalingTextView)rootView.findViewById(R.id.fragment_quiz_answer_2_label_textview);
        answer2Layout  = (LinearLayout)rootView.findViewById(R.id.fragment_quiz_answer_2_linearlayout);
        answer3Key     = (TextView)rootView.findViewById(R.id.fragment_quiz_answer_3_key_textview);
        answer3Label   = (AutoScalingTextView)rootView.findViewById(R.id.fragment_quiz_answer_3_label_textview);
        answer3Layout  = (LinearLayout)rootView.findViewById(R.id.fragment_quiz_answer_3_linearlayout);
        answer4Key     = (TextView)rootView.findViewById(R.id.fragment_quiz_answer_4_key_textview);
        answer4Label   = (AutoScalingTextView)rootView.findViewById(R.id.fragment_quiz_answer_4_label_textview);
        answer4Layout  = (LinearLayout)rootView.findViewById(R.id.fragment_quiz_answer_4_linearlayout);
        continueLabel  = (TextView)rootView.findViewById(R.id.fragment_quiz_continue_textview);
        questionLabel  = (TextView)rootView.findViewById(R.id.fragment_quiz_question_textview);
        result1View    = (TextView)rootView.findViewById(R.id.fragment_quiz_result_1_textview);
        result2View    = (TextView)rootView.findViewById(R.id.fragment_quiz_result_2_textview);
        scoreLabel     = (TextView)rootView.findViewById(R.id.fragment_quiz_score_label_textview);
        scoreLayout    = (LinearLayout)rootView.findViewById(R.id.fragment_quiz_score_linearlayout);
        scoreValue     = (TextView)rootView.findViewById(R.id.fragment_quiz_score_value_textview);
        
        // set fonts
        continueLabel .setTypeface(AvenirFonts.getDemiBold());
        questionLabel .setTypeface(AvenirFonts.getDemiBold());
        result1View   .setTypeface(AvenirFonts.getDemiBold());
        result2View   .setTypeface(AvenirFonts.getDemiBold());
        scoreLabel    .setTypeface(AvenirFonts.getMedium());
        scoreValue    .setTypeface(AvenirFonts.getBold());
        answer1Label  .setTypeface(AvenirFonts.getMedium());
        answer2Label  .setTypeface(AvenirFonts.getMedium());
        answer3Label  .setTypeface(AvenirFonts.getMedium());
        answer4Label  .setTypeface(AvenirFonts.getMedium());
        answer1Key    .setTypeface(AvenirFonts.getBold());
        answer2Key    .setTypeface(AvenirFonts.getBold());
        answer3Key    .setTypeface(AvenirFonts.getBold());
        answer4Key    .setTypeface(AvenirFonts.getBold());
        
        // add underline to the continue label
        continueLabel.setPaintFlags(continueLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    	
		// attach click listeners
        continueClickListener = QuizContinueClickListener.create(this);
        // Also attached again in each onResume, because onPause and onContinueClicked remove it.
        continueLabel.setOnClickListener(continueClickListener);
        
        /* Set up animation of the bonus icon */
        // load sprite sheet frames
        bonusIconFrames = new Drawable[] {
        		getResources().getDrawable(R.drawable.bonus1),
				getResources().getDrawable(R.drawable.bonus2),
				getResources().getDrawable(R.drawable.bonus3),
				getResources().getDrawable(R.drawable.bonus4),
				getResources().getDrawable(R.drawable.bonus5),
				getResources().getDrawable(R.drawable.bonus6),
				getResources().getDrawable(R.drawable.bonus7)
        };
		
		return rootView;
    }

	/**
	 * Chooses the question source. Complete arguments are shown directly, with answer listeners
	 * only if nothing was submitted yet. Otherwise a question is loaded under a progress display.
	 * In both cases the music and the bonus icon animation start.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		
		// set background
		ValmerixActivity valmerixActivity = (ValmerixActivity)getActivity();
		valmerixActivity.setBackgroundWithTransition(R.drawable.windowbackground_default);
		
		// active state
		active = true;

		// get question data from arguments
		if (active) {
			if (getArguments() != null && hasQuestionArguments()) {
				// get question data from arguments
				boolean isBonusQuestion = 
					getArguments().getBoolean("isBonusQuestion", false);
				// A bonus question starts a background preload at once, so the next bonus question
				// can already be stored when AdvanceRunnable runs.
				if (isBonusQuestion) {
					bonusIcon.setVisibility(View.VISIBLE);
					// preload the next question in the background
					TaskExecutor.executeAsync(PreloadQuestionRunnable.create(this));
				}else {
					bonusIcon.setVisibility(View.GONE);
				}
				// getString returns null for a missing key, but hasQuestionArguments has already
				// required every one of these keys.
				String question  = getArguments().getString("question");
				String answer1  = getArguments().getString("answer1");
				String answer2  = getArguments().getString("answer2");
				String answer3  = getArguments().getString("answer3");
				String answer4  = getArguments().getString("answer4");

				// set UI components
				questionLabel.setText(question);
				answer1Label.setText(answer1);
				answer2Label.setText(answer2);
				answer3Label.setText(answer3);
				answer4Label.setText(answer4);
				// The IDs are stored as Integer tags. ResultDisplayRunnable compares them with the
				// chosen and the correct answer ID to know which button to colour.
				answer1Layout.setTag(getArguments().getInt("answer1Id"));
				answer2Layout.setTag(getArguments().getInt("answer2Id"));
				answer3Layout.setTag(getArguments().getInt("answer3Id"));
				answer4Layout.setTag(getArguments().getInt("answer4Id"));
				
				/* add click listeners, unless the question is answered already*/
				if (!submitted) {
					answer1Layout.setOnClickListener(Answer1ClickListener.create(this,isBonusQuestion));
					answer2Layout.setOnClickListener(Answer2ClickListener.create(this,isBonusQuestion));
					answer3Layout.setOnClickListener(Answer3ClickListener.create(this, isBonusQuestion));
					answer4Layout.setOnClickListener(Answer4ClickListener.create(this, isBonusQuestion));
				}
			}else{
				// This path shows the bonus icon too. The question that LoadQuestionRunnable
				// brings in gets listeners that always submit as a bonus question.
				bonusIcon.setVisibility(View.VISIBLE);
				ValmerixActivity activity = (ValmerixActivity)getActivity();
				activity.runWithProgress(
					LoadQuestionRunnable.create(this),
					getString(R.string.loadingQuizQuestion),
					true
				);
			}
		}

		// play background music
		valmerixActivity.playSound(R.raw.quiz);
		
		// start icon animation
		TaskExecutor.postToMainDelayed(new Runnable() {
			@Override
			public void run() {
				// The chain ends at the first tick after the fragment stops being resumed. Each
				// onResume starts a new chain.
				if (QuizFragment.this.isResumed()) {
					bonusIconFrame++;
					// Wraps the index. Example: frame 6 becomes 7, which equals the length 7, so
					// it is reset to 0.
					if (bonusIconFrame>=bonusIconFrames.length) {
						bonusIconFrame = 0;
					}
					bonusIcon.setImageDrawable(bonusIconFrames[bonusIconFrame]);
					TaskExecutor.postToMainDelayed(this, 40);
				}
			}
		}, 40);
		
		// attach click listener
		continueLabel.setOnClickListener(continueClickListener);
	}

	/**
	 * Removes the continue listener so a click while paused does nothing. onResume attaches it
	 * again.
	 */
	@Override
	public final void onPause() {
		// clear active state
		active = false;
		
		// remove click listener
		continueLabel.setOnClickListener(null);
		
		super.onPause();
	}
	
	/**
	 * Checks if the arguments set have all arguments needed for display a quiz
	 * question (title, answer titles, IDs).
	 */
	final boolean hasQuestionArguments() {
		// Requires ten keys, the question, its ID and each answer with its ID. isBonusQuestion is
		// optional, and a missing value reads as false.
		return (
			getArguments() != null
			&& getArguments().containsKey("question")
			&& getArguments().containsKey("questionId")
			&& getArguments().containsKey("answer1")
			&& getArguments().containsKey("answer1Id")
			&& getArguments().containsKey("answer2")
			&& getArguments().containsKey("answer2Id")
			&& getArguments().containsKey("answer3")
			&& getArguments().containsKey("answer3Id")
			&& getArguments().containsKey("answer4")
			&& getArguments().containsKey("answer4Id")
		);
	}


	/* ------------------------------------------------------------------------ *
	 * Actions
	 * ------------------------------------------------------------------------ */

	final void submitAnswer(boolean isBonusQuestion, int questionId, int answerId) {
		// remove click listeners
		answer1Layout.setOnClickListener(null);
		answer2Layout.setOnClickListener(null);
		answer3Layout.setOnClickListener(null);
		answer4Layout.setOnClickListener(null);
		// Set before the check runs and never cleared here, so a later onResume attaches no answer
		// listeners, whether or not the check succeeds.
		submitted = true;
		
		// add user answer
		ValmerixActivity activity = (ValmerixActivity)getActivity();
		activity.runWithProgress(
			CheckAnswerRunnable.create(this, questionId, answerId,isBonusQuestion),
			getString(R.string.quizCheckingAnswer),
			true
		);
	}


	/* ------------------------------------------------------------------------ *
	 * Helper & factory methods
	 * ------------------------------------------------------------------------ */

	public static Bundle buildQuestionBundle() {
		// get question from repository
		QuizQuestion question = ValmerixRepository.getInstance().getQuizQuestion();
		
		// stop if the repository does not have a bonus question
		if (question == null)
			return null;
		
		// save data in the bundle
		Bundle arguments = new Bundle();
		// Fills every key that hasQuestionArguments requires. A fragment given this bundle as
		// arguments therefore takes the argument path in onResume and treats the question as a
		// bonus question.
		arguments.putString("question",    question.getTitle());
		arguments.putString("answer1",     question.getAnswer1());
		arguments.putString("answer2",     question.getAnswer2());
		arguments.putString("answer3",     question.getAnswer3());
		arguments.putString("answer4",     question.getAnswer4());
		arguments.putInt("questionId",  question.getQuestionId());
		arguments.putInt("answer1Id", question.getAnswer1Id());
		arguments.putInt("answer2Id", question.getAnswer2Id());
		arguments.putInt("answer3Id", question.getAnswer3Id());
		arguments.putInt("answer4Id", question.getAnswer4Id());
		arguments.putBoolean("isBonusQuestion", true);
		XLog.debug("Preloaded question: "+question.getQuestionId());
		return arguments;
	}


	/* ------------------------------------------------------------------------ *
	 * Listener and task bodies
	 * ------------------------------------------------------------------------ */

	final void onContinueClicked() {
		// Removed first so that a second click cannot run this again.
		continueLabel.setOnClickListener(null);
		// A normal question shown from complete arguments closes the quiz overlay through
		// HideQuizOverlayRunnable. Bonus questions, and questions shown without complete arguments,
		// refresh the game state.
		if (hasQuestionArguments()
			&& (getArguments() == null || !getArguments().getBoolean("isBonusQuestion", false))) {
			TaskExecutor.postToMain(
				HideQuizOverlayRunnable.create((GameFragment) getParentFragment()));
		} else {
			((GameFragment) getParentFragment()).refreshGameState();
		}
		// Set last. A pending AdvanceRunnable that sees it skips its own navigation.
		answered = true;
	}

	/**
	 * The IDs come from the arguments. Listeners that call these are attached only when
	 * hasQuestionArguments holds, so the keys exist.
	 */
	final void onAnswer1Clicked(boolean isBonusQuestion) {
		submitAnswer(isBonusQuestion, getArguments().getInt("questionId"),
			getArguments().getInt("answer1Id"));
	}

	final void onAnswer2Clicked(boolean isBonusQuestion) {
		submitAnswer(isBonusQuestion, getArguments().getInt("questionId"),
			getArguments().getInt("answer2Id"));
	}

	final void onAnswer3Clicked(boolean isBonusQuestion) {
		submitAnswer(isBonusQuestion, getArguments().getInt("questionId"),
			getArguments().getInt("answer3Id"));
	}

	final void onAnswer4Clicked(boolean isBonusQuestion) {
		submitAnswer(isBonusQuestion, getArguments().getInt("questionId"),
			getArguments().getInt("answer4Id"));
	}

	/**
	 * Loads a question from the repository and shows it, or returns to the
	 * game if there is none.
	 */
	final void loadQuestion() {
		// A paused fragment does not load. When the repository has no question, the game state is
		// refreshed instead.
		if (active) {
			QuizQuestion question = ValmerixRepository.getInstance().getQuizQuestion();
			if (question != null) {
				// The views are updated on the main thread. The preload then fetches the following
				// question in the background.
				TaskExecutor.postToMain(ShowQuestionRunnable.create(this, question));
				TaskExecutor.executeAsync(PreloadQuestionRunnable.create(this));
			} else {
				((GameFragment) getParentFragment()).refreshGameState();
			}
		}
	}

	/**
	 * Sends the chosen answer and shows the result if it was processed.
	 */
	final void checkAnswer(int questionId, int answerId, boolean isBonusQuestion) {
		// The result counts as processed only when it is present, names a correct answer and its
		// callback value equals "quizProcessed". ResultDisplayRunnable relies on the correct
		// answer being present.
		QuizResult result = ValmerixRepository.getInstance().getQuizResult(questionId, answerId);
		if (result != null && result.getCorrectAnswer() != null
			&& "quizProcessed".equals(result.getCallbackResult().getValmerix())) {
			TaskExecutor.postToMain(ResultDisplayRunnable.create(this,
				ValmerixRepository.getInstance().getSettings(), result, answerId));
			// The result stays visible for 2500 ms before AdvanceRunnable moves on, unless
			// onContinueClicked has set answered in the meantime.
			TaskExecutor.postToMainDelayed(AdvanceRunnable.create(this, isBonusQuestion), 2500);
		} else {
			TaskExecutor.postToMain(ProceedRunnable.create(this, isBonusQuestion));
		}
	}

	/**
	 * Stores the next question bundle unless one is already stored.
	 */
	final void preloadQuestion() {
		// The first check under the lock avoids a repository call when a bundle is already stored.
		synchronized (lock) {
			if (preloadedQuestion != null) {
				return;
			}
		}
		// Built outside the lock, so the lock is not held during the repository call. Two preloads
		// can both get here, and both may build a bundle.
		Bundle bundle = buildQuestionBundle();
		if (bundle != null) {
			synchronized (lock) {
				// Checked again, so the first stored bundle is kept. Example: two preloads both
				// see null and both build a bundle; the one that enters this block second finds a
				// bundle stored and drops its own.
				if (preloadedQuestion == null) {
					preloadedQuestion = bundle;
				}
			}
		}
	}

	/**
	 * These three always submit as a bonus question, like QuestionAnswer1ClickListener.
	 */
	final void onQuestionAnswer2Clicked(QuizQuestion question) {
		// The IDs come from the QuizQuestion object that ShowQuestionRunnable captured, not from
		// the arguments.
		submitAnswer(true, question.getQuestionId(), question.getAnswer2Id());
	}

	final void onQuestionAnswer3Clicked(QuizQuestion question) {
		submitAnswer(true, question.getQuestionId(), question.getAnswer3Id());
	}

	final void onQuestionAnswer4Clicked(QuizQuestion question) {
		submitAnswer(true, question.getQuestionId(), question.getAnswer4Id());
	}
}
