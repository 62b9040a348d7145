/*
 * Runs the live ad-guessing game screen. Polled GameData arrives over EventBus in
 * onEventMainThread, which tracks the joined ad block, updates the counters and labels, and locks
 * or unlocks the buzzer for the current spot. Pressing the buzzer opens an AnswerFragment in the
 * game container. Answers go through submitAnswer and sendAnswer, which set a per-spot cooldown in
 * a static map shared by all instances, submit through ValmerixRepository, and post result
 * handling, an optional quiz question and a delayed close back to the main thread. Bonus and
 * follow-up quizzes are QuizFragments placed in two overlay containers, and the hide methods
 * animate containers away and restore the game background. Shared state is guarded by separate
 * locks for game data, quiz arguments, the answer container, pending requests and settings.
 */
package com.valmerix.valmerix.answer;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.FlipNumberView;
import com.valmerix.valmerix.debug.ObjectDumper;
import com.valmerix.valmerix.event.BrandRecommendationEvent;
import com.valmerix.valmerix.fragments.QuizFragment;
import com.valmerix.valmerix.battle.lobby.ChannelFragment;
import com.valmerix.valmerix.model.AdBlockOverview;
import com.valmerix.valmerix.model.ForceMode;
import com.valmerix.valmerix.model.GameData;
import com.valmerix.valmerix.model.InputMode;
import com.valmerix.valmerix.model.QuizQuestion;
import com.valmerix.valmerix.model.Settings;
import com.valmerix.valmerix.model.SubmitBrandProposal;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.device.VibratorHelper;
import de.rensalio.android.framework.util.log.XLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * spotCooldowns maps a spot id to the System.currentTimeMillis() value until which answers for
 * that spot are blocked. Because it is static, every instance of this fragment shares it, and it
 * outlives a recreated fragment for as long as the class stays loaded.
 */
public class GameFragment extends Fragment implements BackPressHandler
{
    //region Constants

    private static final HashMap<Integer, Long> spotCooldowns = new HashMap<>();
    //endregion

    //region Variables

    public TextView scoreValueText;
    /**
     * The buzzer's clickable flag doubles as its lock state: onEventMainThread and onBuzzerPressed
     * toggle it, and the unlock sound plays only when it changes from not clickable to clickable.
     */
    ImageView buzzerImage;
    FrameLayout quizOverlayContainer;
    ImageView firstSpotImage;
    private TextView guessCountLabel;
    ImageView lastSpotLabelImage;
    TextView lastSpotText;
    private TextView playerCountLabelText;
    private ImageView playerCountArrows;
    private TextView playerCountText;
    public TextView scoreLabelText;
    private ImageView sponsorImage;
    TextView sponsoredByText;
    LinearLayout sponsorContainer;
    private TextView getReadyText;
    TextView panelText;
    View touchBlockView;
    FrameLayout gameContainer;
    FrameLayout bonusQuizContainer;
    /**
     * Animates the buzzer alpha toward 0 or 1 over 200 ms. Its update listener, added in
     * onCreateView, applies the value only while resumed and cancels the animator otherwise.
     */
    private final ValueAnimator buzzerPulse = new ValueAnimator();
    /**
     * Set in onResume and cleared in onPause. sendAnswer, updateScore and the pulse listener check
     * it so they leave the UI alone while paused.
     */
    boolean resumed = false;
    /**
     * Id of the spot the user last opened the answer screen for, or -1 before the first press. A
     * GameData spot with this id counts as already answered, so the buzzer stays locked for it.
     */
    int currentSpotId = -1;
    /**
     * Filled by the retrying task in onResume and accessed only under settingsLock.
     */
    private Settings settings = null;
    private final Object settingsLock = new Object();
    /**
     * Timestamp of the newest proposal applied by updateScore. Proposals with an older or equal
     * timestamp are ignored, so a late result cannot overwrite a newer score.
     */
    long lastSubmitTimestamp = -1;
    /**
     * The ad block this fragment joined; it stays -1 until GameData first reports a positive id.
     */
    private int adBlockId = -1;
    /**
     * Spot for which the bonus quiz was last offered, so each spot offers it at most once.
     */
    private int quizSpotId = -1;
    int pendingCount = 0;
    private FlipNumberView proposalCounter;
    /**
     * Last issued request id, starting from 0, so the first answer gets id 1 and the second id 2.
     * Together with pendingRequests it lets each delayed close take effect at most once.
     */
    int requestCounter = 0;
    /**
     * Used as a set of open request ids, with placeholder values, and also as its own lock.
     */
    HashMap<Integer, Object> pendingRequests = new HashMap<>();
    /**
     * Set once GameData reports an ad block other than the joined one. From then on,
     * onEventMainThread skips the regular UI updates.
     */
    private boolean adBlockBlocked = false;
    /**
     * Prepared QuizFragment arguments for the next bonus quiz. loadPendingQuizArgs fills it and
     * onEventMainThread takes and clears it, both under argsLock.
     */
    Bundle pendingQuizArgs;
    /**
     * Time of the last answer submission. The bonus quiz waits at least 5 seconds after it.
     */
    long lastAnswerTime = -1;
    /**
     * True when the last attempt to build quiz arguments returned null; the bonus quiz is then
     * skipped.
     */
    boolean quizArgsMissing;
    final Object argsLock = new Object();
    /**
     * Set in onCreateView. Game data received within one second after it updates only the stored
     * data, not the UI.
     */
    private long startTime;
    /**
     * Makes the visibility check and the fragment replace in onBuzzerPressed one step, so only one
     * answer screen is added while the container is open.
     */
    final Object containerLock = new Object();
    final Object gameDataLock = new Object();
    /**
     * Latest polled data. onEventMainThread writes it, and getGameData and sendAnswer read it, all
     * under gameDataLock.
     */
    GameData gameData = null;
    /**
     * Points from the most recent accepted proposal. updateScore replaces this value rather than
     * adding to it.
     */
    public int userPoints = 0;
    /**
     * The recommendation list last announced. Each new list is compared with it by equals.
     */
    private List<GameData.Brand> recommendedBrands;
    /**
     * Picasso target that crossfades the sponsor image. It is kept in a field because Picasso
     * holds targets only weakly, and a local instance could be collected before the bitmap
     * arrives.
     */
    Target bitmapTarget = new Target()
    {

        @Override
        public final void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from)
        {
            final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(400);


            final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(400);

            // Listen for the "fade out" to conclude before starting "fade in"
            fadeOut.setAnimationListener(new Animation.AnimationListener()
            {

                @Override
                public final void onAnimationStart(Animation animation) { }

                @Override
                public final void onAnimationRepeat(Animation animation) { }

                @Override
                public final void onAnimationEnd(Animation animation)
                {
                    sponsorImage.startAnimation(fadeIn);
                    sponsorImage.setImageBitmap(bitmap);
                }
            });

            // If an image is already shown, it fades out first and the new bitmap is swapped in by
            // the fade-out listener; if none is shown, the bitmap is set and faded in at once.
            // Each fade lasts 400 ms, so a swap takes about 800 ms in total.
            if (sponsorImage.getDrawable() != null)
            {
                sponsorImage.startAnimation(fadeOut);
            }
            else
            {
                sponsorImage.startAnimation(fadeIn);
                sponsorImage.setImageBitmap(bitmap);
            }
        }


        @Override
        public final void onBitmapFailed(Drawable errorDrawable) { }


        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) { }
    };

    //endregion


    /**
     * Handles the regularly polled game data.
     *
     * @param event the most recent updates
     */
    public void onEventMainThread(GameData event)
    {
        // Stored before the start-time check, so getGameData and sendAnswer see every update,
        // including ones the UI ignores.
        synchronized (gameDataLock)
        {
            gameData = event;
        }

        // Game data arriving within the first second after creation is ignored
        if ((System.currentTimeMillis() - 1000) < startTime)
            return;

        // No ad block is known locally nor from the server: the game is over
        if ((adBlockId <= 0) && (event.getAdvertisingBlockId() <= 0))
        {
            // Reached when neither id is positive, for example adBlockId still -1 while the server
            // reports 0. The user gets a dialog, and ChannelFragment is shown with a slide from
            // the bottom.
            XLog.debug("Game has ended just now, kicking the User.");
            ((ValmerixActivity) getActivity()).showDialog(null,
                    getString(R.string.adBlockEndedKickMessage),
                    null);
            ((ValmerixActivity) getActivity())
                    .showFragment(ChannelFragment.class, null,
                            R.anim.slide_bottom_in,
                            R.anim.slide_bottom_out);
            return;
        }
        else if (
                (adBlockId >= 0) && // adBlockId not reset
                (adBlockId != event.getAdvertisingBlockId())// Api now returns another ad block
                )
        {
            // Reached when the joined block (adBlockId >= 0) differs from the server's current
            // one. If the server's last processed id has caught up with ours, for example ours 41
            // and last processed 41 or 42, the result is shown; otherwise only the buzzer is
            // locked. Both paths set adBlockBlocked, so later updates skip the UI code below.
            if (adBlockId <= event.getAdvertisingBlockIdLastProcessed())
            {
                // our ad block has been processed, show its result
                ((ValmerixActivity) getActivity())
                        .runWithProgress(ShowAdBlockResultRunnable.create(this, event), "", true);
                buzzerImage.setClickable(false);
                adBlockBlocked = true;
            }
            else
            {
                // our ad block has not been processed yet
                buzzerImage.setClickable(false);
                adBlockBlocked = true;
            }
        }
        else
        {
            // remember the ad block we joined
            if (adBlockId == -1 && (event.getAdvertisingBlockId() > 0))
            {
                // Only the first positive id is taken. Once it is set, a different id from the
                // server goes to the branch above.
                adBlockId = event.getAdvertisingBlockId();
            }
            // This branch also runs when adBlockId equals the server's id, so a blocked fragment
            // stays blocked even if that id comes back.
            if (adBlockBlocked)
            {
                XLog.verbose("Blocking onEventMainThread(GameData: " + event + ")");
                return;
            }

            proposalCounter.setNumber(event.getProposalCount());
            guessCountLabel.setVisibility(View.VISIBLE);
            playerCountText.setText(Integer.toString(event.getPlayerCheckedIn()));
            playerCountLabelText.setVisibility(View.VISIBLE);
            playerCountArrows.setVisibility(View.VISIBLE);
            // Starts the arrow animation only when none is attached, so repeated polls do not
            // restart it.
            if (playerCountArrows.getVisibility() == View.VISIBLE
                    && playerCountArrows.getAnimation() == null)
            {
                playerCountArrows.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        R.anim.valmerix_game_arrow_jump));
            }

            if (event.getCurrentSpotData() != null)
            {
                String lastSpotLabel;
                // last spot
                if (currentSpotId != event.getCurrentSpotData().getSpotId())
                {

                    // The last-spot label changes only while the current spot differs from the one
                    // the user buzzed for. A non-empty linked product is preferred over the linked
                    // brand.
                    if (event.getLastSpotData() != null)
                    {
                        if (event.getLastSpotData().getLinkedProduct() != null
                                && event.getLastSpotData().getLinkedProduct().length() > 0)
                        {
                            lastSpotLabel = event.getLastSpotData().getLinkedProduct();
                        }
                        else
                        {
                            lastSpotLabel = event.getLastSpotData().getLinkedBrand();
                        }

                        lastSpotText.setText(lastSpotLabel);

                        firstSpotImage.setVisibility(View.GONE);
                        lastSpotLabelImage.setVisibility(View.VISIBLE);
                        lastSpotText.setVisibility(View.VISIBLE);
                    }
                }

                // recommended brands
                boolean newBrandForCurrentSpot = false;
                // A changed list is announced only if the current spot's brand id is not among the
                // product brand ids of the previously announced list; with no earlier list, any
                // new list is announced. For example, if the old list holds brand ids 3 and 7 and
                // the current spot has brand 7, nothing is posted and recommendedBrands keeps the
                // old list.
                if (event.getBrandRecommendations() != null
                        && !event.getBrandRecommendations().equals(recommendedBrands))
                {
                    boolean foundBrand = false;
                    if (recommendedBrands != null)
                    {
                        for (GameData.Brand rb : recommendedBrands)
                        {
                            if (event.getCurrentSpotData().getBrandId() ==
                                    rb.getProductBrandId())
                            {
                                foundBrand = true;
                                break;
                            }
                        }
                    }

                    newBrandForCurrentSpot = !foundBrand;
                }
                // Do not announce the same brand spot we had last time
                if (newBrandForCurrentSpot)
                {
                    // Posted sticky, so a subscriber that registers later still receives the
                    // latest recommendation.
                    EventBus.getDefault().postSticky(new BrandRecommendationEvent(event.getCurrentSpotData()
                            .getSpotId(),
                            event.getBrandRecommendations()));

                    recommendedBrands = event.getBrandRecommendations();
                }

                // current spot
                if ((event.getCurrentSpotData().getSpotId() != currentSpotId)
                        && (event.getCurrentSpotData().getSpotTimeLeft() > 0)
                        && !isSpotCoolingDown(event.getCurrentSpotData().getSpotId()))
                {
                    // A spot is playable when it is not the one already answered, has time left
                    // above zero and has no cooldown running.
                    XLog.debug("Spot playable for " + event.getCurrentSpotData().getSpotTimeLeft() + "s");

                    if (buzzerImage.getAnimation() == null)
                    {
                        buzzerImage.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                R.anim.valmerix_buzzer_zoom));
                    }
                    // The unlock sound plays only when the buzzer was locked and neither the
                    // answer screen nor the quiz overlay is showing.
                    if (!buzzerImage.isClickable()
                            && (gameContainer.getVisibility() != View.VISIBLE)
                            && (!isQuizOverlayVisible()))
                    {
                        ((ValmerixActivity) getActivity()).playSound(R.raw.buzzer_unlocked);
                    }
                    buzzerImage.setClickable(true);
                    getReadyText.setVisibility(View.INVISIBLE);
                    Object pulseVal = buzzerPulse.getAnimatedValue();
                    // A missing value counts as 0.9 here: it vibrates and still calls setFloatValues toward
                    // 1.
                    float pulseValF = 0.9f;
                    if (pulseVal != null)
                    {
                        pulseValF = (float) pulseVal;
                    }
                    // After a lock the pulse value sits at 0, so unlocking vibrates and animates
                    // from 0 to 1 over 200 ms. A buzzer already at 1 neither vibrates nor
                    // animates.
                    if (pulseValF == 0f || pulseVal == null)
                    {
                        VibratorHelper.vibrate();
                    }
                    if (pulseValF != 1f)
                    {
                        buzzerPulse.setFloatValues(pulseValF, 1);
                        buzzerPulse.start();
                    }
                    // update state and everything
                    refreshGameState();
                }
                else if (event.getCurrentSpotData().getSpotTimeLeft()
                        < (event != null && (event.getQuizTimeout() != 0) ?
                        Math.abs(event.getQuizTimeout()) * -1 :
                        -8)
                        && event.getCurrentSpotData().getSpotId() != quizSpotId
                        && System.currentTimeMillis() > lastAnswerTime + 5_000
                        && !isBonusQuizVisible()
                        && !isQuizOverlayVisible()
                        && gameContainer.getVisibility() == View.GONE
                        && System.currentTimeMillis() + 3_000 > startTime)
                {
                    // The spot is over: offer the bonus quiz once per spot
                    quizSpotId = event.getCurrentSpotData().getSpotId();
                    // Reached once the spot's time left drops below the negated absolute quiz
                    // timeout, or below -8 when that timeout is 0. A timeout of 6 or -6 needs time
                    // left below -6. It also needs at least 5 s since the last answer, with the
                    // bonus quiz, the quiz overlay and the answer screen all hidden.
                    Bundle quizArgs;
                    synchronized (argsLock)
                    {
                        // Taking and clearing the bundle in one locked step means each prepared
                        // bundle is shown at most once; refreshGameState starts loading the next
                        // one.
                        quizArgs = pendingQuizArgs;
                        pendingQuizArgs = null;
                    }
                    // quizSpotId is already set at this point, so a spot whose arguments are
                    // missing gets no second attempt.
                    if (!quizArgsMissing)
                    {
                        showBonusQuiz(false,
                                quizArgs);
                    }
                }
                else
                {
                    // Every other case locks the buzzer: the spot was already buzzed for, is
                    // cooling down, or has no time left but is not yet eligible for the bonus
                    // quiz.
                    XLog.debug("User has answered spot");

                    // Removing the zoom animation lets it start again on the next unlock, because
                    // the unlock path starts it only when no animation is attached.
                    if (buzzerImage.getAnimation() != null)
                    {
                        XLog.warn("ANIMATION CANCEL");
                        buzzerImage.getAnimation().cancel();
                        buzzerImage.setAnimation(null);
                    }

                    buzzerImage.setClickable(false);
                    getReadyText.setVisibility(View.VISIBLE);
                    Object pulseVal = buzzerPulse.getAnimatedValue();
                    // A missing value counts as 0.1 here, so setFloatValues toward 0 still runs.
                    float pulseValF = 0.1f;
                    if (pulseVal != null)
                    {
                        pulseValF = (float) pulseVal;
                    }
                    // For example, a buzzer shown at 1 animates from 1 to 0 over 200 ms, while one
                    // already at 0 is left alone.
                    if (pulseValF != 0f)
                    {
                        buzzerPulse.setFloatValues(pulseValF, 0);
                        buzzerPulse.start();
                    }
                }
            }
        }
    }


    /**
     * Whether answers for the given spot are currently blocked.
     *
     * @param spotId The spot for which to check a cooldown
     */
    static boolean isSpotCoolingDown(int spotId)
    {
        // An expired entry is removed when it is checked, so later calls return false for that
        // spot without another lookup hit. Once the map holds more than 100 entries, each call
        // also sweeps out all expired ones, iterating over a copied entry list because removing
        // entries while iterating the map itself would throw ConcurrentModificationException.
        long now = System.currentTimeMillis();
        synchronized (spotCooldowns)
        {
            if (spotCooldowns.containsKey(spotId))
            {
                if (now < spotCooldowns.get(spotId))
                {
                    return true;
                }
                else
                {
                    spotCooldowns.remove(spotId);
                }
            }
            if (spotCooldowns.size() > 100)
            {
                ArrayList<Map.Entry<Integer, Long>> hold = new ArrayList<>(spotCooldowns.entrySet());
                for (Map.Entry<Integer, Long> e : hold)
                {
                    if (e.getValue() < now)
                    {
                        spotCooldowns.remove(e.getKey());
                    }
                }
            }
        }
        return false;
    }


    /**
     * @param spotId Specify the spot to set
     * @param until  Specify when this cooldown ends (system time timestamp)
     */
    static void setSpotCooldown(int spotId, long until)
    {
        // Replaces any earlier end time for the spot, so the last call wins even if it ends
        // sooner.
        synchronized (spotCooldowns)
        {
            spotCooldowns.put(spotId, until);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

        final View v = inflater.inflate(R.layout.fragment_game, null);

        touchBlockView = v.findViewById(R.id.fragment_game_touch_block_view);
        panelText = (TextView) v.findViewById(R.id.fragment_game_panel_textview);
        ImageView panelImage = (ImageView) v.findViewById(R.id.fragment_game_panel_imageview);
        gameContainer
                = (FrameLayout) v.findViewById(R.id.fragment_game_container_framelayout);
        // Starts as GONE. Other checks test for GONE specifically (onBuzzerPressed, the bonus quiz
        // condition, the hide methods), so INVISIBLE would not count as closed.
        gameContainer.setVisibility(View.GONE);
        quizOverlayContainer = (FrameLayout) v
                .findViewById(R.id.fragment_game_quiz_overlay_container_framelayout);
        bonusQuizContainer = (FrameLayout) v
                .findViewById(R.id.fragment_game_bonusquiz_overlay_container_framelayout);

        buzzerImage = (ImageView) v.findViewById(R.id.fragment_game_buzzer_imageview);


        firstSpotImage = (ImageView) v.findViewById(R.id.fragment_game_first_spot_imageview);
        LinearLayout guessCountContainer = (LinearLayout) v
                .findViewById(R.id.fragment_game_guess_count_container_linearlayout);
        guessCountLabel = (TextView) v.findViewById(R.id.fragment_game_guess_count_label_textview);
        lastSpotLabelImage = (ImageView) v
                .findViewById(R.id.fragment_game_last_spot_label_imageview);
        lastSpotText = (TextView) v.findViewById(R.id.fragment_game_last_spot_textview);
        playerCountLabelText = (TextView) v
                .findViewById(R.id.fragment_game_player_count_label_textview);
        playerCountText = (TextView) v.findViewById(R.id.fragment_game_player_count_textview);
        scoreLabelText = (TextView) v.findViewById(R.id.fragment_game_score_label_textview);
        scoreValueText = (TextView) v.findViewById(R.id.fragment_game_score_textview);
        sponsorContainer = (LinearLayout) v.findViewById(R.id.fragment_game_sponsor_linearlayout);
        sponsorImage = (ImageView) v.findViewById(R.id.fragment_game_sponsor_imageview);
        sponsoredByText = (TextView) v.findViewById(R.id.fragment_game_sponsored_by_textview);
        playerCountArrows = (ImageView) v.findViewById(R.id.fragment_game_player_count_arrows_imageview);
        getReadyText = (TextView) v.findViewById(R.id.fragment_game_getready_textview);


        guessCountLabel.setTypeface(AvenirFonts.getDemiBold());
        lastSpotText.setTypeface(AvenirFonts.getMedium());
        playerCountLabelText.setTypeface(AvenirFonts.getDemiBold());
        playerCountText.setTypeface(AvenirFonts.getDemiBold());
        scoreLabelText.setTypeface(AvenirFonts.getDemiBold());
        scoreValueText.setTypeface(AvenirFonts.getDemiBold());
        sponsoredByText.setTypeface(AvenirFonts.getMedium());
        panelText.setTypeface(AvenirFonts.getDemiBold());

        panelImage.setOnClickListener(BackToChannelClickListener.create(this));
        // swallows all touches while an answer is being checked
        touchBlockView.setOnTouchListener(QuizTouchListener.getInstance());
        buzzerImage.setOnClickListener(BuzzerClickListener.create(this));
        // The flip counter's layout is inserted at index 0, ahead of the other views in the guess
        // count container.
        proposalCounter = new FlipNumberView(getActivity());
        guessCountContainer.addView(proposalCounter.layout, 0);

        // Set at view creation rather than in onResume, so the one-second grace period applies
        // only after the view is built.
        startTime = System.currentTimeMillis();
        buzzerPulse.setDuration(200);
        // Any update that arrives while paused, or that throws while reading or applying the
        // value, cancels the animator.
        buzzerPulse.addUpdateListener(animator ->
        {
            try
            {
                if (resumed)
                {
                    float val = (float) animator.getAnimatedValue();
                    buzzerImage.setAlpha(val);
                    return;
                }
            }
            catch (Throwable e)
            {
                XLog.logException(e);
            }

            animator.cancel();
        });

        return v;
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // Show a nice background
        ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_game);
        ((ValmerixActivity) getActivity()).setMenuTouchEnabled(false);

        // The buzzer starts invisible on each resume; the next playable spot fades it in through
        // buzzerPulse.
        buzzerImage.setAlpha(0f);
        resumed = true;
        // Registered only while resumed, and onPause unregisters, so GameData and proposal events
        // reach this fragment only between those two calls.
        EventBus.getDefault().register(this);

        // Load the settings, retrying until they are available
        TaskExecutor.executeAsync(new Runnable()
        {
            @Override
            public void run()
            {
                // Retries every 500 ms by rescheduling itself until the repository returns
                // settings. The lock keeps two runs from fetching at the same time.
                synchronized (settingsLock)
                {
                    if (settings == null)
                    {
                        settings = ValmerixRepository.getInstance().getSettings();
                    }
                    if (settings == null)
                    {
                        TaskExecutor.scheduleAsync(this, 500);
                    }
                }
            }
        });
        TaskExecutor.executeAsync(new GameResumeTask(GameFragment.this));
        // load the arguments for the next bonus quiz
        TaskExecutor.executeAsync(LoadQuizArgsRunnable.create(this));
    }


    @Override
    public void onPause()
    {
        EventBus.getDefault().unregister(this);
        resumed = false;
        super.onPause();
    }


    @Override
    public final boolean onBackPressed()
    {
        return false;
    }



    /**
     * Answer this question using a guess, either typed or selected from a list.
     *
     * @param brandId the brand that we are answering for
     */
    public final void submitAnswer(final int brandId,
            final InputMode inputMode,
            final ForceMode effect,
            final AnswerCallback callback,
            final Integer spotId)
    {
        // The touch blocker stays visible until handleAnswerResult hides it, so touches are
        // swallowed while the answer is being checked.
        touchBlockView.setVisibility(View.VISIBLE);

        ((ValmerixActivity) getActivity())
                .runWithProgress(SendAnswerRunnable.create(this, spotId, inputMode, brandId, effect, callback),
                        getString(R.string.checkingYourAnswer), false);
    }

    /**
     * Called from handleAnswerResult only when a proposal came back. A null result skips the
     * callback and posts the hide runnables instead.
     */
    public interface AnswerCallback
    {

        /**
         * brandId receives the answered brand id.
         */
        void onAnswered(SubmitBrandProposal result, int brandId);
    }

    /**
     * Called when an answer has been processed; updates the displayed score.
     *
     * @param event the proposal that we made
     */
    public void onEvent(final SubmitBrandProposal event)
    {
        // Posted to the main thread because EventBus delivers onEvent on the posting thread, and
        // updateScore changes views.
        TaskExecutor.postToMain(UpdateScoreRunnable.create(this, event));
    }


    /**
     * Shows the bonus quiz.
     *
     * @param isDelayed  whether to use the slide transition of the fragment transaction
     *                   instead of the slide-in animation of the container
     * @param quizFields The arguments used to pass in the values for the quiz
     */
    public final void showBonusQuiz(boolean isDelayed, Bundle quizFields)
    {
        // When isDelayed is true, the transaction's slide animations are used; otherwise the
        // container's own slide-in runs. commitAllowingStateLoss lets this run after state has
        // been saved, where a plain commit would throw.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (isDelayed)
        {
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        }


        QuizFragment quizFragment = new QuizFragment();
        quizFragment.setArguments(quizFields);
        ft.replace(R.id.fragment_game_bonusquiz_overlay_container_framelayout, quizFragment)
                .commitAllowingStateLoss();

        // Made visible before animating so the slide-in is drawn. This also makes
        // isBonusQuizVisible true, which keeps the bonus quiz branch in onEventMainThread from
        // firing again.
        bonusQuizContainer.setVisibility(View.VISIBLE);
        if (!isDelayed)
        {
            bonusQuizContainer.startAnimation(createSlideInAnimation());
        }
        panelText.setText(R.string.quizQuestion);
    }


    static Animation createSlideInAnimation()
    {
        // Slides in from one parent height below to its final place over 450 ms, slowing toward
        // the end. Both the bonus quiz and the quiz overlay use it.
        TranslateAnimation bonusQuizSlideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        bonusQuizSlideInAnimation.setDuration(450);
        bonusQuizSlideInAnimation.setInterpolator(new DecelerateInterpolator());
        return bonusQuizSlideInAnimation;
    }


    private boolean isQuizOverlayVisible()
    {
        return quizOverlayContainer.getVisibility() == View.VISIBLE;
    }


    /**
     * Hides the bonus quiz and loads the arguments for the next one in the background.
     */
    public final void refreshGameState()
    {
        // Called when a spot unlocks and when the answer screen opens, so a showing bonus quiz is
        // hidden and the next argument bundle is prepared in the background.
        TaskExecutor.postToMain(HideBonusQuizRunnable.create(this));

        TaskExecutor.executeAsync(LoadQuizArgsRunnable.create(this));
    }


    public final boolean isBonusQuizVisible()
    {
        return bonusQuizContainer.getVisibility() == View.VISIBLE;
    }


    /**
     * Reads under gameDataLock so it sees the latest value written by onEventMainThread.
     */
    final GameData getGameData()
    {
        synchronized (gameDataLock)
        {
            return gameData;
        }
    }


    void onBuzzerPressed()
    {
        // Locked first so repeated taps do nothing. If data is present but the checks below fail,
        // the buzzer stays locked until a later playable update unlocks it; if data or the current
        // spot is missing, it is unlocked again right away.
        buzzerImage.setClickable(false);
        ((ValmerixActivity) getActivity()).playSound(R.raw.buzzer_pressed);
        GameData data = getGameData();
        if (data != null && data.getCurrentSpotData() != null)
        {
            // Repeats the playable checks from onEventMainThread with the latest data, because the
            // spot may have ended between that update and the tap.
            if (data.getCurrentSpotData().getSpotId() != currentSpotId
                    && !isSpotCoolingDown(data.getCurrentSpotData().getSpotId())
                    && data.getCurrentSpotData().getSpotTimeLeft() > 0)
            {
                synchronized (containerLock)
                {
                    // Checked under containerLock, so only one AnswerFragment is added while the
                    // container is open.
                    if (gameContainer.getVisibility() == View.GONE)
                    {
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fragment_game_container_framelayout, new AnswerFragment())
                                .commitAllowingStateLoss();
                        gameContainer.setVisibility(View.VISIBLE);

                        // fade in while zooming down to normal size
                        AnimationSet set = new AnimationSet(true);
                        set.setInterpolator(new DecelerateInterpolator());
                        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                        fadeIn.setDuration(350);
                        set.addAnimation(fadeIn);
                        ScaleAnimation zoomIn = new ScaleAnimation(1.4f, 1.0f, 1.4f, 1.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        zoomIn.setDuration(350);
                        set.addAnimation(zoomIn);
                        gameContainer.startAnimation(set);

                        // Recording the spot makes later GameData updates lock the buzzer for it,
                        // and freezes the last-spot label until a different spot starts.
                        currentSpotId = data.getCurrentSpotData().getSpotId();
                        refreshGameState();
                    }
                }
            }
        }
        else
        {
            buzzerImage.setClickable(true);
        }
    }


    void showAdBlockResult(GameData data)
    {
        // Looks up the overview for the server's last processed block, not for adBlockId.
        AdBlockOverview overview = ValmerixRepository.getInstance()
                .getAdBlockOverview(data.getAdvertisingBlockIdLastProcessed());
        // A rank of 1 or lower plays the win sound; a missing overview or any higher rank plays
        // the ended sound.
        if (overview != null && overview.getCalculatedRank() <= 1)
        {
            ((ValmerixActivity) getActivity()).playSound(R.raw.ad_block_won);
        }
        else
        {
            ((ValmerixActivity) getActivity()).playSound(R.raw.ad_block_ended);
        }

        // The two result screens use different argument keys: "adBlockId" for
        // BattleHighscoreFragment and "advertisingBlockId" for GameResultFragment.
        if (overview != null && overview.getBattle() != null)
        {
            Bundle args = new Bundle();
            args.putInt("adBlockId", data.getAdvertisingBlockIdLastProcessed());
            ((ValmerixActivity) getActivity()).showFragment(BattleHighscoreFragment.class, args, 0, 0);
        }
        else
        {
            Bundle args = new Bundle();
            args.putInt("advertisingBlockId", data.getAdvertisingBlockIdLastProcessed());
            ((ValmerixActivity) getActivity()).showFragment(GameResultFragment.class, args,
                    R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        }
    }


    void sendAnswer(Integer spotId, InputMode inputMode, int brandId, ForceMode effect,
            AnswerCallback callback)
    {
        GameData currentData;
        synchronized (gameDataLock)
        {
            currentData = gameData;
        }
        ObjectDumper.dump("current GameData", currentData);

        // spotLength stays -1 unless the spot is taken from the current data, so Math.max then
        // gives 20 s. For example, a Selection answer with no spotId during a 30 s spot blocks
        // that spot for 30 s, while an answer that passes its spotId blocks it for 20 s. A spot id
        // is filled in only for Selection input with time left of zero or more.
        int spotLength = -1;
        if (spotId == null && currentData != null && currentData.getCurrentSpotData() != null
                && inputMode == InputMode.Selection
                && currentData.getCurrentSpotData().getSpotTimeLeft() >= 0)
        {
            spotId = currentData.getCurrentSpotData().getSpotId();
            spotLength = currentData.getCurrentSpotData().getLengthInSeconds();
        }
        // block further answers for this spot for its length, at least 20 seconds
        if (spotId != null && spotId > 0)
        {
            setSpotCooldown(spotId, System.currentTimeMillis() + Math.max(spotLength, 20) * 1000);
        }

        final SubmitBrandProposal proposal = ValmerixRepository.getInstance()
                .submitBrandProposal(brandId, inputMode, effect, spotId);
        // Sets the cooldown again for the spot id the server reports. That id may differ from the
        // one sent, or may exist when none was sent.
        if (proposal != null && proposal.getSpotId() > 0)
        {
            setSpotCooldown(proposal.getSpotId(), System.currentTimeMillis() + Math.max(spotLength, 20) * 1000);
            ObjectDumper.dump("apiSubmitAnswer", proposal);
        }
        // Starts the 5 s wait before a bonus quiz can be offered.
        lastAnswerTime = System.currentTimeMillis();

        // While paused, nothing more is posted: no result handling, no callback, no quiz question
        // and no automatic close.
        if (resumed)
        {
            TaskExecutor.postToMain(HandleAnswerResultRunnable.create(this, proposal, callback, brandId, inputMode, effect));
            // The quiz question is posted 1250 ms later, and only for a correct answer that
            // carries a quiz, so it follows the result handling posted just before.
            if (proposal != null && proposal.getQuiz() != null && proposal.isCorrectAnswer())
            {
                XLog.verbose("Scheduling quiz question for " + (System.currentTimeMillis() + 1250L));
                TaskExecutor.postToMainDelayed(QuizQuestionRunnable.create(this, proposal.getQuiz()), 1250L);
            }

            // close the answer container after the remaining spot time, between 2 and 10 seconds
            // (2 seconds when no spot is running)
            GameData latest = ValmerixRepository.getInstance().getGameData();
            // For example, 12 s left gives 7 s; 30 s left gives 25, capped at 10; 4 s left gives
            // -1, raised to 2; no data or no spot gives 0, raised to 2.
            int timeout = latest == null || latest.getCurrentSpotData() == null ? 0 : latest.getCurrentSpotData().getSpotTimeLeft() - 5;
            if (timeout < 2)
            {
                timeout = 2;
            }
            else if (timeout > 10)
            {
                timeout = 10;
            }
            final int requestId;
            // Issuing and registering the id under the map's lock gives concurrent answers
            // distinct ids.
            synchronized (pendingRequests)
            {
                requestId = requestCounter + 1;
                requestCounter = requestId;
                pendingRequests.put(requestId, new Object());
            }
            TaskExecutor.postToMainDelayed(ClosePendingAnswerRunnable.create(this, requestId), timeout * 1000);
        }
    }


    void updateScore(SubmitBrandProposal proposal)
    {
        // Only a proposal newer than the last applied one, whose status is not "internalTimeout",
        // changes the score, and only while resumed.
        if (resumed && proposal != null && proposal.getTimestamp() > lastSubmitTimestamp
                && !"internalTimeout".equals(proposal.getStatus()))
        {
            lastSubmitTimestamp = proposal.getTimestamp();
            userPoints = proposal.getUserPointsEarned();
            scoreValueText.setText(Integer.toString(userPoints));
            scoreLabelText.setVisibility(View.VISIBLE);
        }
    }


    void hideGameContainer()
    {
        // The zoom up to 1.4x with a 350 ms fade mirrors the zoom-down in onBuzzerPressed.
        // GameContainerHideListener receives the animation's events.
        if (gameContainer.getVisibility() != View.GONE)
        {
            // fade out while zooming up
            AnimationSet set = new AnimationSet(true);
            set.setInterpolator(new DecelerateInterpolator());
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(350);
            set.addAnimation(fadeOut);
            ScaleAnimation zoomOut = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            zoomOut.setDuration(350);
            set.addAnimation(zoomOut);
            set.setAnimationListener(new GameContainerHideListener(this));
            gameContainer.startAnimation(set);
        }
        // Restores the game background only if the quiz overlay is not showing.
        if (quizOverlayContainer.getVisibility() == View.GONE)
        {
            ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_game);
        }
    }


    void hideQuizOverlay()
    {
        // The slide and the fade end together at 450 ms, since the fade starts at 200 ms and lasts
        // 250 ms.
        if (quizOverlayContainer.getVisibility() != View.GONE)
        {
            // slide down and fade out
            AnimationSet set = new AnimationSet(true);
            set.setInterpolator(new DecelerateInterpolator());
            TranslateAnimation slideOut = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
            slideOut.setDuration(450);
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setStartOffset(200);
            fadeOut.setDuration(250);
            set.addAnimation(slideOut);
            set.addAnimation(fadeOut);
            set.setAnimationListener(new QuizOverlayHideListener(this));
            quizOverlayContainer.startAnimation(set);
        }
        // The background is restored only when the answer screen is gone; the panel text goes back
        // to the guess prompt either way.
        if (gameContainer.getVisibility() == View.GONE)
        {
            ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_game);
        }
        panelText.setText(R.string.guessAds);
    }


    void hideBonusQuiz()
    {
        // Same slide-and-fade timing as hideQuizOverlay, applied to the bonus container with its
        // own listener.
        if (bonusQuizContainer.getVisibility() != View.GONE)
        {
            // slide down and fade out
            AnimationSet set = new AnimationSet(true);
            set.setInterpolator(new DecelerateInterpolator());
            TranslateAnimation slideOut = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
            slideOut.setDuration(450);
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setStartOffset(200);
            fadeOut.setDuration(250);
            set.addAnimation(slideOut);
            set.addAnimation(fadeOut);
            set.setAnimationListener(new BonusQuizHideListener(this));
            bonusQuizContainer.startAnimation(set);
        }
        if (gameContainer.getVisibility() == View.GONE)
        {
            ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_game);
        }
        panelText.setText(R.string.guessAds);
    }


    void loadPendingQuizArgs()
    {
        // An unused bundle is kept, and no new one is built while one is waiting.
        synchronized (argsLock)
        {
            if (pendingQuizArgs != null)
            {
                return;
            }
        }
        // Built outside argsLock. The second check below keeps any bundle another run stored in
        // the meantime.
        Bundle args = QuizFragment.buildQuestionBundle();
        if (args != null)
        {
            synchronized (argsLock)
            {
                if (pendingQuizArgs == null)
                {
                    pendingQuizArgs = args;
                }
            }
            // quizArgsMissing changes only when a build happens; the early return above leaves it
            // as it was.
            quizArgsMissing = false;
        }
        else
        {
            quizArgsMissing = true;
        }
    }


    void handleAnswerResult(SubmitBrandProposal proposal, AnswerCallback callback, int brandId)
    {
        // Hidden for every result, including null, so touches work again.
        touchBlockView.setVisibility(View.GONE);
        if (proposal != null)
        {
            if (proposal.getCorrectSolution() != null)
            {
                // Shows the correct product when it is non-empty and the brand otherwise, the same
                // rule as the last-spot label in onEventMainThread.
                lastSpotText.setText(proposal.getCorrectSolution().getProduct() != null
                        && proposal.getCorrectSolution().getProduct().length() > 0
                        ? proposal.getCorrectSolution().getProduct()
                        : proposal.getCorrectSolution().getBrand());
                firstSpotImage.setVisibility(View.GONE);
                lastSpotLabelImage.setVisibility(View.VISIBLE);
                lastSpotText.setVisibility(View.VISIBLE);
            }
            callback.onAnswered(proposal, brandId);
            XLog.verbose("Answer correct: " + proposal.isCorrectAnswer());
        }
        else
        {
            // With no proposal the callback is not called, and hide runnables for both the answer
            // screen and the quiz overlay are posted.
            XLog.error("Did not receive an answer brandId='" + brandId
                    + "', will force close the GameFragment children");
            TaskExecutor.postToMain(HideGameContainerRunnable.create(this));
            TaskExecutor.postToMain(HideQuizOverlayRunnable.create(this));
        }
    }


    void showQuizQuestion(QuizQuestion question)
    {
        // Packs the question title, its four answers and all of their ids into the QuizFragment
        // arguments.
        Bundle args = new Bundle();
        args.putString("question", question.getTitle());
        args.putString("answer1", question.getAnswer1());
        args.putString("answer2", question.getAnswer2());
        args.putString("answer3", question.getAnswer3());
        args.putString("answer4", question.getAnswer4());
        args.putInt("questionId", question.getQuestionId());
        args.putInt("answer1Id", question.getAnswer1Id());
        args.putInt("answer2Id", question.getAnswer2Id());
        args.putInt("answer3Id", question.getAnswer3Id());
        args.putInt("answer4Id", question.getAnswer4Id());

        QuizFragment quizFragment = new QuizFragment();
        quizFragment.setArguments(args);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_game_quiz_overlay_container_framelayout, quizFragment)
                .commitAllowingStateLoss();

        // Made visible before the slide-in so the animation is drawn. QuizOverlayShowListener
        // receives the animation's events.
        quizOverlayContainer.setVisibility(View.VISIBLE);
        Animation slideIn = createSlideInAnimation();
        slideIn.setAnimationListener(new QuizOverlayShowListener(this));
        quizOverlayContainer.startAnimation(slideIn);
        panelText.setText(R.string.quizQuestion);
    }


    void closeIfPending(int requestId)
    {
        // Only the first call for a registered id gets past this check. Later calls, or calls for
        // ids never registered, return without hiding.
        synchronized (pendingRequests)
        {
            if (!pendingRequests.containsKey(requestId))
            {
                return;
            }
            pendingRequests.remove(requestId);
        }
        TaskExecutor.postToMain(HideGameContainerRunnable.create(this));
    }
}
