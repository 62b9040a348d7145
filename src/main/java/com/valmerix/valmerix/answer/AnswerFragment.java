/*
 * Runs the answer screen of a guessing round: up to six buttons offer brand choices for the
 * current spot, a countdown bar limits the time, and a hint view offers a skip. A button click, a
 * skip or the countdown running out each submit an answer through the parent GameFragment's
 * submitAnswer, passing answerCallback and a spot id. answerCallback then swaps the status area
 * for a GameResultWidget that matches the solution string and recolours the buttons. Brand lists
 * arrive as BrandRecommendationEvent on the default EventBus, and a sticky copy is replayed on
 * resume. The lock object keeps button binding and currentSpotId from changing while an answer is
 * being submitted.
 */
package com.valmerix.valmerix.answer;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.CountdownBar;
import com.valmerix.valmerix.battle.FlipNumberView;
import com.valmerix.valmerix.battle.GameResultWidget;
import com.valmerix.valmerix.battle.HintView;
import com.valmerix.valmerix.event.BrandRecommendationEvent;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.model.ForceMode;
import com.valmerix.valmerix.model.GameData;
import com.valmerix.valmerix.model.InputMode;
import com.valmerix.valmerix.model.SubmitBrandProposal;
import com.valmerix.valmerix.view.AutoScalingTextView;

import de.greenrobot.event.EventBus;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.XLog;

import java.util.List;

/**
 * Needs a GameFragment as parent fragment and a ValmerixActivity as host: every submit path and
 * the result handler cast getParentFragment() and getActivity() to these types, and any other host
 * fails with a ClassCastException.
 */
public final class AnswerFragment extends Fragment {
    /**
     * Created in onCreateView. onEventMainThread treats a non-null timer field as "countdown
     * running".
     */
    CountdownBar countdown;
    /**
     * Holds the hint view with its skip action until the first answer arrives. answerCallback then
     * clears it and puts the result widget in its place.
     */
    private FrameLayout statusContainer;

    /*
    Select Brand views
     */
    private AutoScalingTextView bottomLeftButton;
    private AutoScalingTextView bottomRightButton;
    private AutoScalingTextView centerLeftButton;
    private AutoScalingTextView centerRightButton;
    private AutoScalingTextView topLeftButton;
    private AutoScalingTextView topRightButton;
    /**
     * Stays null until the first answer is handled. Once set, it blocks further results, and
     * onResume registers it again after a pause.
     */
    private GameResultWidget resultView = null;


    /**
     * Makes sure the countdown starts only on the first onResume. Later resumes leave the timer as
     * it is.
     */
    private boolean firstResume = true;
    /**
     * True between onResume and onPause. Answers delivered while it is false are dropped rather
     * than queued.
     */
    private boolean resumed = false;

    /**
     * Stays -1 until showBrands binds a list. Skip and timeout submit this value, while a button
     * click submits the spot id captured when that button was bound.
     */
    private int currentSpotId = -1;

    /*
    used as a synchronization primitive for spot data
     */
    final Object lock = new Object();

    /**
     * Result handler passed to the parent's submitAnswer. A result is shown at most once per
     * fragment: after resultView is set, any later answer is ignored, for example a timeout
     * arriving after a click. answeredBrandId is matched against the buttons' product-brand
     * ids to paint the wrong choice red.
     */
    GameFragment.AnswerCallback answerCallback = new GameFragment.AnswerCallback() {
        // Runs for skips, timeouts and clicks alike, because all three pass the same callback
        // instance to submitAnswer.
        @Override
        public final void onAnswered(SubmitBrandProposal result, int answeredBrandId) {
            if (!resumed) {
                return;
            }

            /*
            Is the result already shown? then leave again
             */
            if (resultView != null) {
                return;
            }
            // Removes the hint view as well, so the skip action is gone as soon as a result is
            // shown.
            statusContainer.removeAllViews();

            /*
            show the result view
             */
            resultView = new GameResultWidget(getActivity()) {
                // Continuing hands control back to the parent GameFragment by posting a
                // HideGameContainerRunnable to the main thread.
                @Override
                public final void onContinue() {
                    /*
                    back to pre game
                     */
                    TaskExecutor.postToMain(HideGameContainerRunnable.create((GameFragment) getParentFragment()));

                }
            };
            // The widget is attached before the solution branch runs. Even the "skipped" and
            // unknown-solution cases therefore leave resultView non-null and block later answers.
            statusContainer.addView(resultView.rootView);

            /*
            fill the result view depending on the solution
             */
            boolean didShowResult;
            // Each known solution string picks a layout to inflate into resultView.container, and
            // didShowResult records whether anything is displayed.
            String solution = result.getSolution();
            if ("correct".equals(solution)) {
                int points = result.getPoints();
                // Shows the place of this answer among the correct ones. With 2 earlier correct
                // proposals, the text shows position 3.
                int buzzerPosition = result.getNumberOfCorrectProposals() + 1;
                resultView.container.removeAllViews();
                View answerView = resultView.inflater.inflate(R.layout.widget_result_correct_answer, null);
                TextView buzzerText = (TextView) answerView.findViewById(R.id.widget_result_correct_buzzer_textview);
                TextView hintText = (TextView) answerView.findViewById(R.id.widget_result_correct_hint_textview);
                TextView pointsLabel = (TextView) answerView.findViewById(R.id.widget_result_correct_points_label_textview);
                TextView pointsText = (TextView) answerView.findViewById(R.id.widget_result_correct_points_textview);
                buzzerText.setTypeface(AvenirFonts.getRegular());
                buzzerText.setPaintFlags(buzzerText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                hintText.setTypeface(AvenirFonts.getRegular());
                pointsLabel.setTypeface(AvenirFonts.getRegular());
                pointsText.setTypeface(AvenirFonts.getBold());
                pointsText.setText(Integer.toString(points));
                buzzerText.setText(resultView.context.getResources().getString(R.string.buzzerPositionHint,
                        Integer.toString(buzzerPosition)));
                View betCountView = resultView.inflater.inflate(R.layout.widget_result_bet_count, null);
                TextView betCountLabel = (TextView) betCountView.findViewById(R.id.widget_result_bet_count_label_textview);
                TextView scoreHint1 = (TextView) betCountView.findViewById(R.id.widget_result_bet_count_score_hint_1_textview);
                TextView scoreHint2 = (TextView) betCountView.findViewById(R.id.widget_result_bet_count_score_hint_2_textview);
                LinearLayout betCountLayout = (LinearLayout) betCountView.findViewById(R.id.widget_result_bet_count_linearlayout);
                // Every visible result that has a bet-count panel gets a new FlipNumberView. It is
                // inserted as the first child of the bet-count row and starts at 0.
                resultView.proposalCountView = new FlipNumberView(resultView.context);
                betCountLayout.addView(resultView.proposalCountView.layout, 0);
                resultView.proposalCountView.setNumber(0);
                betCountLabel.setTypeface(AvenirFonts.getRegular());
                scoreHint1.setTypeface(AvenirFonts.getRegular());
                scoreHint2.setTypeface(AvenirFonts.getRegular());
                scoreHint1.setText(resultView.context.getString(R.string.youHaveScored, Integer.toString(points)));
                // Only exactly 1 or -1 takes the singular string. For example, 3 points and 0
                // points both use pointsWon.
                if (points != 1 && points != -1) {
                    scoreHint2.setText(R.string.pointsWon);
                } else {
                    scoreHint2.setText(R.string.pointWon);
                }
                resultView.container.addView(answerView);
                resultView.container.addView(betCountView);
                Animation answerAnimation = GameResultWidget.createSlideAnimation(0, -1);
                Animation betCountAnimation = GameResultWidget.createSlideAnimation(1, 0);
                answerView.startAnimation(answerAnimation);
                betCountView.startAnimation(betCountAnimation);
                // The answer panel and the bet-count panel each get their own slide animation from
                // GameResultWidget.createSlideAnimation.
                didShowResult = true;
            } else if ("timeout".equals(solution) || "wrong".equals(solution)) {
                // "timeout" and "wrong" share one layout. timedOut only switches the too-slow text
                // and the bet-count panel.
                boolean timedOut = "timeout".equals(solution);
                String correctName = result.getCorrectSolution().getProduct();
                // Uses the product name first and falls back to the brand when the product is null
                // or empty. If both are null, the underlined answer text is set to an empty
                // string.
                if (correctName == null || correctName.length() == 0) {
                    correctName = result.getCorrectSolution().getBrand();
                }
                String correctText = correctName == null ? "" : correctName;
                int points = result.getPoints();
                resultView.container.removeAllViews();
                View answerView = resultView.inflater.inflate(R.layout.widget_result_wrong_answer, null);
                TextView correctHintText = (TextView) answerView.findViewById(R.id.widget_result_wrong_correct_hint_textview);
                TextView rightAnswerText = (TextView) answerView.findViewById(R.id.widget_result_wrong_right_answer_textview);
                TextView sorryText = (TextView) answerView.findViewById(R.id.widget_result_wrong_sorry_textview);
                TextView tooSlowText = (TextView) answerView.findViewById(R.id.widget_result_wrong_too_slow_textview);
                correctHintText.setTypeface(AvenirFonts.getRegular());
                rightAnswerText.setTypeface(AvenirFonts.getRegular());
                rightAnswerText.setPaintFlags(rightAnswerText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                sorryText.setTypeface(AvenirFonts.getRegular());
                tooSlowText.setTypeface(AvenirFonts.getRegular());
                rightAnswerText.setText(correctText);
                if (timedOut) {
                    tooSlowText.setVisibility(View.VISIBLE);
                } else {
                    tooSlowText.setVisibility(View.INVISIBLE);
                }
                View betCountView = resultView.inflater.inflate(R.layout.widget_result_bet_count, null);
                TextView betCountLabel = (TextView) betCountView.findViewById(R.id.widget_result_bet_count_label_textview);
                TextView scoreHint1 = (TextView) betCountView.findViewById(R.id.widget_result_bet_count_score_hint_1_textview);
                TextView scoreHint2 = (TextView) betCountView.findViewById(R.id.widget_result_bet_count_score_hint_2_textview);
                LinearLayout betCountLayout = (LinearLayout) betCountView.findViewById(R.id.widget_result_bet_count_linearlayout);
                resultView.proposalCountView = new FlipNumberView(resultView.context);
                betCountLayout.addView(resultView.proposalCountView.layout, 0);
                resultView.proposalCountView.setNumber(0);
                betCountLabel.setTypeface(AvenirFonts.getRegular());
                scoreHint1.setTypeface(AvenirFonts.getRegular());
                scoreHint2.setTypeface(AvenirFonts.getRegular());
                // A score of 0 hides both score hints but keeps their space, because INVISIBLE
                // rather than GONE is used.
                if (points == 0) {
                    scoreHint1.setVisibility(View.INVISIBLE);
                    scoreHint2.setVisibility(View.INVISIBLE);
                } else {
                    scoreHint1.setVisibility(View.VISIBLE);
                    scoreHint2.setVisibility(View.VISIBLE);
                    // The lost amount is shown without its sign. For example, points = -5 shows
                    // "5" followed by pointsLost, while -1 would take pointLost.
                    scoreHint1.setText(resultView.context.getString(R.string.youHaveScored,
                            Integer.toString(Math.abs(points))));
                    if (points != -1 && points != 1) {
                        scoreHint2.setText(R.string.pointsLost);
                    } else {
                        scoreHint2.setText(R.string.pointLost);
                    }
                }
                resultView.container.addView(answerView);
                resultView.container.addView(betCountView);
                // On timeout the bet-count panel is removed from layout and neither panel is
                // animated. Only a wrong answer slides both panels in.
                if (timedOut) {
                    betCountView.setVisibility(View.GONE);
                } else {
                    answerView.startAnimation(GameResultWidget.createSlideAnimation(0, -1));
                    betCountView.startAnimation(GameResultWidget.createSlideAnimation(1, 0));
                }
                didShowResult = true;
            } else if ("skipped".equals(solution)) {
                // A skip shows no result. The branch at the end posts the hide runnable right
                // away, and the empty widget stays attached.
                didShowResult = false;
            } else if ("spotUnknown".equals(solution)) {
                // Tells the player the spot is unknown. pointsText gets only its typeface here, so
                // it shows whatever text the layout defines.
                resultView.container.removeAllViews();
                View unknownView = resultView.inflater.inflate(R.layout.widget_result_unknown_spot, null);
                TextView hint1Text = (TextView) unknownView.findViewById(R.id.widget_result_unknown_spot_hint_1_textview);
                TextView hint2Text = (TextView) unknownView.findViewById(R.id.widget_result_unknown_spot_hint_2_textview);
                TextView labelText = (TextView) unknownView.findViewById(R.id.widget_result_unknown_spot_label_textview);
                TextView pointsText = (TextView) unknownView.findViewById(R.id.widget_result_unknown_spot_points_textview);
                hint1Text.setTypeface(AvenirFonts.getRegular());
                hint2Text.setTypeface(AvenirFonts.getRegular());
                labelText.setTypeface(AvenirFonts.getRegular());
                pointsText.setTypeface(AvenirFonts.getBold());
                hint2Text.setPaintFlags(hint2Text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                resultView.container.addView(unknownView);
                didShowResult = true;
            } else if ("internalTimeout".equals(solution)) {
                resultView.container.removeAllViews();
                // Shown for "internalTimeout", with two hint lines and no score panel.
                View timeoutView = resultView.inflater.inflate(R.layout.widget_result_server_timeout, null);
                TextView hint1Text = (TextView) timeoutView.findViewById(R.id.widget_result_server_timeout_hint_1_textview);
                TextView hint2Text = (TextView) timeoutView.findViewById(R.id.widget_result_server_timeout_hint_2_textview);
                hint1Text.setTypeface(AvenirFonts.getRegular());
                hint2Text.setTypeface(AvenirFonts.getRegular());
                resultView.container.addView(timeoutView);
                didShowResult = true;
            } else {
                // Any solution string not handled above is treated like "skipped": nothing is
                // shown, and the game container is hidden.
                didShowResult = false;
            }

            if (didShowResult) {
                // The widget is registered only when a result is shown. onPause unregisters it
                // from the default EventBus, and onResume registers it again.
                resultView.register();

                /*
                do some coloring and all that shit for correct and wrong answers
                 */
                if (result.isCorrectAnswer()) {
                    ((ValmerixActivity) getActivity()).playSound(R.raw.correct_answer);
                } else if ("timeout".equals(result.getSolution()) ||
                        "wrong".equals(result.getSolution())) {
                    ((ValmerixActivity) getActivity()).playSound(R.raw.wrong_answer);
                }

                /*
                paint all buttons back to the default color. We start with green.
                 */

                AutoScalingTextView[] buttons = {topLeftButton, topRightButton, centerLeftButton,
                        centerRightButton, bottomLeftButton, bottomRightButton};

                // Resets all six buttons to the dark background with lime text before any
                // highlight is applied, so no colour from an earlier state is left.
                for (final AutoScalingTextView button : buttons) {
                    button.setBackgroundResource(R.drawable.button_dark);
                    button.setTextColor(getResources().getColor(R.color.paletteLimeGreen));
                }

                /*
                If we answered wrong, paint our choice with red
                 */
                if (!result.isCorrectAnswer()) {
                    // The wrong choice is marked red only when the answer is not correct. The
                    // first pass skips any button whose product is the literal "Keiner", even if
                    // its product-brand id matches.
                    boolean success = false;
                    for (final AutoScalingTextView button : buttons) {
                        // Only buttons that bindBrandButton tagged with a GameData.Brand take part
                        // in the matching. Unbound buttons are skipped.
                        if (button.getTag() == null || !(button.getTag() instanceof GameData.Brand)) {
                            continue;
                        } else {
                            GameData.Brand brand = (GameData.Brand) button.getTag();
                            if (answeredBrandId == brand.getProductBrandId()
                                    && !"Keiner".equals(brand.getProduct())) {
                                // paint this one
                                button.setBackgroundResource(R.drawable.button_red);
                                button.setTextColor(getResources().getColor(R.color.paletteWhite));
                                success = true;
                                break;
                            }
                        }
                    }

                    /*
                    If we didn't succeed yet, try the brand name instead of the product name
                     */
                    if (!success) {
                        // The second pass matches on the product-brand id alone, so a button
                        // excluded in the first pass can still be painted red. At most one button
                        // is painted, because each pass stops at the first match.
                        for (final AutoScalingTextView button : buttons) {
                            if (button.getTag() == null ||
                                    !(button.getTag() instanceof GameData.Brand)) {
                                continue;
                            } else {
                                GameData.Brand brand = (GameData.Brand) button.getTag();
                                /*
                                we compare by brand id here, because we can get an empty product name
                                in case the spot doesn't distinguish between brand and product
                                 */
                                if (answeredBrandId == brand.getProductBrandId()) {
                                    // paint this one
                                    button.setBackgroundResource(R.drawable.button_red);
                                    button.setTextColor(getResources().getColor(R.color.paletteWhite));
                                    break;
                                }
                            }
                        }
                    }
                }

                /*
                    paint the correct answer with green
                     */
                boolean success = false;
                // The correct answer is painted green after the red pass. If the same button
                // matches both, green wins. The match is between the solution's brand id and each
                // button's product-brand id, again first without and then with "Keiner" buttons.
                for (final AutoScalingTextView button : buttons) {
                    if (button.getTag() == null || !(button.getTag() instanceof GameData.Brand)) {
                        continue;
                    } else {
                        GameData.Brand brand = (GameData.Brand) button.getTag();
                        if (result.getCorrectSolution().getBrandId() == brand.getProductBrandId()
                                && !"Keiner".equals(brand.getProduct())) {
                            // paint this one
                            button.setBackgroundResource(R.drawable.button_green);
                            button.setTextColor(getResources().getColor(R.color.paletteWhite));
                            success = true;
                            break;
                        }
                    }
                }

                /*
                    If we didn't succeed yet, try the brand name instead of the product name
                     */
                if (!success) {
                    for (final AutoScalingTextView button : buttons) {
                        if (button.getTag() == null || !(button.getTag() instanceof GameData.Brand)) {
                            continue;
                        } else {
                            GameData.Brand brand = (GameData.Brand) button.getTag();
                            if (result.getCorrectSolution().getBrandId() == brand.getProductBrandId()) {
                                // paint this one
                                button.setBackgroundResource(R.drawable.button_green);
                                button.setTextColor(getResources().getColor(R.color.paletteWhite));
                                break;
                            }
                        }
                    }
                }

            } else {
                /*
                Just go back to normal
                 */
                TaskExecutor.postToMain(HideGameContainerRunnable.create((GameFragment) getParentFragment()));
            }

        }
    };

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        // The layout is inflated without a parent, so any layout parameters on its root are not
        // applied against the container.
        View root = inflater.inflate(R.layout.fragment_answer, null);
        // An empty listener makes the root clickable and so consumes taps that miss the buttons,
        // keeping them from reaching views behind the fragment.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                /*
               Capture and NOP clicks outside of elements
                 */
            }
        });

        FrameLayout countdownContainer = (FrameLayout) root.findViewById(
                R.id.fragment_answer_countdown_container_framelayout);

        statusContainer = (FrameLayout) root.findViewById(
                R.id.fragment_answer_status_container_framelayout);

        bottomLeftButton = (AutoScalingTextView) root.findViewById(
                R.id.fragment_answer_bottom_left_button);

        bottomRightButton = (AutoScalingTextView) root.findViewById(
                R.id.fragment_answer_bottom_right_button);

        centerLeftButton = (AutoScalingTextView) root.findViewById(
                R.id.fragment_answer_center_left_button);

        centerRightButton = (AutoScalingTextView) root.findViewById(
                R.id.fragment_answer_center_right_button);

        topLeftButton = (AutoScalingTextView) root.findViewById(
                R.id.fragment_answer_top_left_button);

        topRightButton = (AutoScalingTextView) root.findViewById(
                R.id.fragment_answer_top_right_button);

        bottomLeftButton.setTypeface(AvenirFonts.getMedium());
        bottomRightButton.setTypeface(AvenirFonts.getMedium());
        centerLeftButton.setTypeface(AvenirFonts.getMedium());
        centerRightButton.setTypeface(AvenirFonts.getMedium());
        topLeftButton.setTypeface(AvenirFonts.getMedium());
        topRightButton.setTypeface(AvenirFonts.getMedium());

        /*
        Show hint and skip button here
         */
        HintView hintView = new HintView(getActivity()) {
            // Skipping stops the timer and disables the buttons before submitting -1 with
            // ForceMode.Skipped. All of this runs under the lock, so currentSpotId cannot change
            // between the disable and the submit.
            @Override
            public final void onSkip() {

                synchronized (lock) {
                    /*
                    Stop the count down
                     */
                    countdown.stop();

                /*
                Disable all buttons
                 */
                    disableButtons();

                    /*
                Call the answer callback
                 */
                    ((GameFragment) getParentFragment()).submitAnswer(-1, InputMode.Selection,
                            ForceMode.Skipped, answerCallback, currentSpotId);
                }
            }
        };
        // The hint view fills the status container until answerCallback replaces it with the
        // result widget.
        statusContainer.addView(hintView.view);

        /*
        Show the countdown ui
         */
        countdown = new CountdownBar(getActivity()) {
            // Runs when the time is up. The buttons are disabled outside the lock, while the
            // timeout submission with currentSpotId runs inside it.
            @Override
            public final void onFinished() {
                /*
                Disable all buttons
                 */
                disableButtons();

                // An exception while submitting the timeout is logged and does not reach the
                // countdown's caller.
                try {
                    synchronized (lock) {
                    /*
                    call the answer callback
                     */
                        ((GameFragment) getParentFragment()).submitAnswer(-1, InputMode.Selection,
                                ForceMode.Timeout, answerCallback, currentSpotId);
                    }
                } catch (final Exception e) {
                    XLog.logException(e);
                }
            }
        };
        countdownContainer.addView(countdown.progressBar);

        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Registering here lets onEventMainThread receive brand lists only while the fragment is
        // resumed. The matching unregister is in onPause.
        EventBus.getDefault().register(this);

        /*
        Set the activity background
         */
        ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);

        // Set before the sticky replay and before a result is registered again, so an answer that
        // arrives from here on is shown.
        resumed = true;

        /**
         * in case we're missing this
         */
        BrandRecommendationEvent brandRecommendations = EventBus.getDefault().getStickyEvent(BrandRecommendationEvent.class);
        // A list posted while the fragment was paused, or before it was created, is still bound.
        // The countdown is not restarted here, unlike in onEventMainThread.
        if (null != brandRecommendations) {
            showBrands(brandRecommendations.getSpotId(), brandRecommendations.getBrands());
        }

        /*
        Start the count down for the first time
         */
        if (firstResume) {
            // Started once with the repository's start value. After a pause, the countdown keeps
            // whatever state CountdownBar left it in.
            countdown.start(ValmerixRepository.getInstance().getAdBlockStartCountdown());
            firstResume = false;
        }

        /*
        In case the result is already shown
                 */
        if (null != resultView) {
            resultView.register();
        }
    }

    @Override
    public final void onPause() {

        // Must pair with the register in onResume, so events stop reaching a paused fragment.
        EventBus.getDefault().unregister(this);

        /*
        In case the result is already shown
         */
        if (null != resultView) {
            // Unregistering the result widget may fail. The failure is logged so the rest of
            // onPause, including super.onPause(), still runs.
            try {
                EventBus.getDefault().unregister(resultView);
            } catch (final Throwable e) {
                XLog.logException(e);
            }
        }

        // From here on, answerCallback ignores answers until the next onResume.
        resumed = false;

        /*
        call super
         */
        super.onPause();
    }

    /**
     * Binds one brand to one button: the label, a click listener that submits that brand, and the
     * brand as tag. The tag is what answerCallback later matches when colouring. Setting a click
     * listener makes the view clickable again, which undoes disableButtons for this button.
     */
    private void bindBrandButton(final AutoScalingTextView button, final GameData.Brand brand, final int spotId) {
        // The label is the product name, or the brand name when the product is null or empty.
        String brandName = (brand.getProduct() != null && brand.getProduct().length() > 0) ? brand.getProduct() : brand.getBrand();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*
                Disable all buttons
                 */
                disableButtons();

                // Buttons are disabled first, so a second tap cannot submit again. Stopping the
                // countdown and submitting happen under the lock, so a timeout or skip cannot run
                // in between. The spot id is the one captured at bind time.
                synchronized (lock) {
                /*
                Stop the count down
                 */
                    countdown.stop();
                    ((GameFragment) getParentFragment()).submitAnswer(brand.getProductBrandId(), InputMode.Selection,
                            ForceMode.None, answerCallback, spotId);
                }
            }
        });
        button.setTag(brand);
        button.setText(brandName);
    }

    /**
     * Called on the main thread for each posted BrandRecommendationEvent while the fragment is
     * registered. A new list is taken only while the countdown timer exists, so a list arriving
     * after an answer or timeout is ignored.
     */
    public final void onEventMainThread(final BrandRecommendationEvent e) {

            /*
            If the countdown not running we got no permission for new spot ui
             */
        if (this.countdown.timer != null) {

            /*
            Stop the countdown
             */
            this.countdown.stop();

            // Rebinding also restarts the full countdown with the repository value, so each new
            // spot gets the whole time.
            showBrands(e.getSpotId(), e.getBrands());

            /*
            Restart the count down
             */
            countdown.start(ValmerixRepository.getInstance().getAdBlockStartCountdown());

            ((ValmerixActivity) getActivity()).runWithProgress(
                    new Runnable() {
                        // The task only sleeps for 250 ms, so the synchronizing progress text
                        // stays up briefly. An interrupt just ends the sleep early.
                        @Override
                        public final void run() {
                            try {
                                Thread.sleep(250);
                            } catch (final InterruptedException ex) {
                            }
                        }
                    },
                    getString(R.string.synchronizing),
                    true
            );
        }
    }

    /**
     * Fills buttons in the order top-left, top-right, center-left, center-right, bottom-left,
     * bottom-right. Items beyond the sixth are ignored. For example, 4 brands bind the top and
     * center rows, and the bottom buttons keep their earlier binding and tag.
     */
    private void showBrands(int spotId, final List<GameData.Brand> brands) {
        synchronized (lock) {
            // A null or empty list changes nothing, not even currentSpotId.
            if (null != brands && brands.size() > 0) {

                bindBrandButton(topLeftButton, brands.get(0), spotId);

                if (brands.size() > 1) {
                    bindBrandButton(topRightButton, brands.get(1), spotId);
                }

                if (brands.size() > 2) {
                    bindBrandButton(centerLeftButton, brands.get(2), spotId);
                }

                if (brands.size() > 3) {
                    bindBrandButton(centerRightButton, brands.get(3), spotId);
                }

                if (brands.size() > 4) {
                    bindBrandButton(bottomLeftButton, brands.get(4), spotId);
                }

                if (brands.size() > 5) {
                    bindBrandButton(bottomRightButton, brands.get(5), spotId);
                }
                // currentSpotId is updated only after every button is bound, and under the same
                // lock used by the skip and timeout submits.
                this.currentSpotId = spotId;
            }
        }
    }

    /**
     * Makes every answer button unclickable and removes its listener. Only a later bindBrandButton
     * call makes a button respond again.
     */
    final void disableButtons() {
         /*
        Disable all buttons
         */
        topLeftButton.setClickable(false);
        topRightButton.setClickable(false);
        centerLeftButton.setClickable(false);
        centerRightButton.setClickable(false);
        bottomLeftButton.setClickable(false);
        bottomRightButton.setClickable(false);

        topLeftButton.setOnClickListener(null);
        topRightButton.setOnClickListener(null);
        centerLeftButton.setOnClickListener(null);
        centerRightButton.setOnClickListener(null);
        bottomLeftButton.setOnClickListener(null);
        bottomRightButton.setOnClickListener(null);
    }
}
