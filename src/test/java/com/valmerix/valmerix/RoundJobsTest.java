/*
 * Drives the app under Robolectric from launch into a game round of channel 1 and checks the
 * round's screens: answering, the answer countdown, the guess counter, the bonus quiz and the ad
 * block's result pages. Every test begins with play(), which logs in, checks into channel 1, opens
 * the game screen and rewinds the GameServer clock so the block's first spot starts afresh. Tests
 * then steer time by moving that clock with toCycleSecond and nextSpot, and wait on the main
 * looper with AppHarness.idleUntil. spot() reads the current spot from the ValmerixRepository
 * singleton, so assertions compare against the same game data the app last polled.
 */
package com.valmerix.valmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.valmerix.valmerix.answer.AdBlockHighscoreFragment;
import com.valmerix.valmerix.answer.AnswerFragment;
import com.valmerix.valmerix.answer.GameFragment;
import com.valmerix.valmerix.answer.GameResultFragment;
import com.valmerix.valmerix.api.SBApi;
import com.valmerix.valmerix.battle.lobby.ChannelCardFragment;
import com.valmerix.valmerix.battle.lobby.ChannelFragment;
import com.valmerix.valmerix.battle.lobby.ChannelSelectionFragment;
import com.valmerix.valmerix.fragments.AchievementsFragment;
import com.valmerix.valmerix.fragments.PlayerScoreFragment;
import com.valmerix.valmerix.fragments.QuizFragment;
import com.valmerix.valmerix.model.GameData;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

/**
 * Round jobs, each from the app's start against the game-server stand-in: check in,
 * play, answer spots, the bonus quiz and the ad block's result pages.
 */
@RunWith(RobolectricTestRunner.class)
public class RoundJobsTest {

    /**
     * One timeout shared by every idleUntil wait, taken from AppHarness so all tests give up after
     * the same limit.
     */
    private static final long T = AppHarness.TIMEOUT;
    /**
     * Set only by play(); anything that reads it, such as the string lookup in
     * bonusQuizAnsweredRight, must run after play().
     */
    private ValmerixActivity a;

    /** Buzzer, a right answer, a wrong answer (the right brand shown) and a skip. */
    @Test
    public void roundRightWrongAndSkip() {
        GameFragment game = play();
        AnswerFragment answer = buzz(game);
        // The spot id is captured before answering so nextSpot can later wait for a spot with a
        // different id.
        int spot = spot().getSpotId();
        // With matching true this picks the button whose brand equals the spot's brand, the right
        // answer.
        brandButton(answer, spot().getBrandId(), true).performClick();
        // The points view exists only after the result widget is inflated, so it is awaited rather
        // than looked up directly.
        TextView points = waitForView(answer, R.id.widget_result_correct_points_textview);
        assertTrue(Integer.parseInt(points.getText().toString()) > 0);
        // In a fresh game this answer is the only score so far, so the game screen's total must
        // equal its points.
        assertEquals(points.getText().toString(), text(game, R.id.fragment_game_score_textview));
        View overlay = game.getView().findViewById(R.id.fragment_game_quiz_overlay_container_framelayout);
        // After a right answer a quiz appears in the overlay; continuing it must hide the overlay
        // before the round moves on.
        AppHarness.idleUntil(() -> quiz(game) != null && quiz(game).isResumed(), T);
        quiz(game).getView().findViewById(R.id.fragment_quiz_continue_textview).performClick();
        AppHarness.idleUntil(() -> overlay.getVisibility() == View.GONE, T);

        nextSpot(spot);
        answer = buzz(game);
        spot = spot().getSpotId();
        // The spot is kept so its linked product can be compared with what the wrong-answer result
        // shows.
        GameData.SpotData wrongSpot = spot();
        // matching false picks the first button whose brand differs from the spot's brand, a wrong
        // answer.
        brandButton(answer, wrongSpot.getBrandId(), false).performClick();
        TextView right = waitForView(answer, R.id.widget_result_wrong_right_answer_textview);
        assertEquals(wrongSpot.getLinkedProduct(), right.getText().toString());
        assertNotNull(answer.getView().findViewById(R.id.widget_result_bet_count_score_hint_1_textview));
        // Continuing closes the result, so the next buzz finds the answer container hidden.
        answer.getView().findViewById(R.id.widget_game_result_continue_linearlayout).performClick();

        nextSpot(spot);
        answer = buzz(game);
        // Skipping sends no brand; the test ends once the game's answer container is hidden.
        answer.getView().findViewById(R.id.widget_type_hint_skip_linearlayout).performClick();
        View container = game.getView().findViewById(R.id.fragment_game_container_framelayout);
        AppHarness.idleUntil(() -> container.getVisibility() == View.GONE, T);
    }

    /** The answer countdown runs out; the result says too slow, the right brand, no points line. */
    @Test
    public void answerCountdownRunsOut() {
        GameFragment game = play();
        AnswerFragment answer = buzz(game);
        // Read while the spot is still current, before the countdown expires.
        String product = spot().getLinkedProduct();
        // Advances the main looper by the ad-block start countdown plus 100 ms with no click, long
        // enough here for the answer countdown to run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ValmerixRepository.getAdBlockStartCountdown() + 100));
        TextView right = waitForView(answer, R.id.widget_result_wrong_right_answer_textview);
        assertEquals(product, right.getText().toString());
        assertEquals(View.VISIBLE, answer.getView().findViewById(R.id.widget_result_wrong_too_slow_textview).getVisibility());
        // The bet-count row's parent is what gets hidden, so visibility is checked on the parent.
        View betCount = (View) answer.getView().findViewById(R.id.widget_result_bet_count_linearlayout).getParent();
        assertEquals(View.GONE, betCount.getVisibility());
    }

    /** An answer sent while the app holds no game data still closes the answer screen. */
    @Test
    public void answerWithoutGameDataClosesInput() {
        GameFragment game = play();
        AnswerFragment answer = buzz(game);
        int brand = spot().getBrandId();
        // Polling stops first so that no later poll can refill the game data that reset() clears.
        ValmerixRepository.getInstance().running = false; // no more game data polls
        // 300 ms lets a poll already under way finish before the reset.
        AppHarness.idleFor(300);
        ValmerixRepository.getInstance().reset();
        // The brand was read before the reset; any button serves, because the test only checks
        // that the answer screen closes.
        brandButton(answer, brand, false).performClick();
        View container = game.getView().findViewById(R.id.fragment_game_container_framelayout);
        AppHarness.idleUntil(() -> container.getVisibility() == View.GONE, T);
    }

    /** The guess counter's cards alternate blue and green, a new 0 in second place too. */
    @Test
    public void guessCounterColours() {
        GameFragment game = play();
        // A second player, registered through ChannelJobsTest, checks into channel 1 and sends ten
        // skipped proposals, taking the guess count from one digit to two.
        ChannelJobsTest.Player other = ChannelJobsTest.Player.register("Rater").checkIn(1);
        for (int i = 0; i < 10; i++) other.call(SBApi.valmerixApi.submitBrandProposal(other.credentials, 1, null, "skipped", null));
        // The container's first child holds one card per digit, so two children mean a two-digit
        // count.
        ViewGroup counter = (ViewGroup) ((ViewGroup) game.getView().findViewById(R.id.fragment_game_guess_count_container_linearlayout)).getChildAt(0);
        AppHarness.idleUntil(() -> counter.getChildCount() == 2, T);
        AppHarness.idle(); // the cards' posted tasks run
        // The second card's first child is the top half of its digit; in second place the card
        // must be green.
        ImageView right = (ImageView) ((ViewGroup) counter.getChildAt(1)).getChildAt(0); // the 0's top half
        assertEquals(R.drawable.nf_0_top_green, shadowOf(right.getDrawable()).getCreatedFromResId());
    }

    /** A spot ends, the bonus quiz shows a question; the right answer earns its points. */
    @Test
    public void bonusQuizAnsweredRight() {
        GameFragment game = play();
        // Moves to 3 s past the first spot's end, into the gap; for example, with spotSeconds 30
        // this targets cycle second 33.
        toCycleSecond(schedule("spotSeconds") + 3); // the first spot ended 3 s ago
        View bonus = game.getView().findViewById(R.id.fragment_game_bonusquiz_overlay_container_framelayout);
        AppHarness.idleUntil(() -> bonus.getVisibility() == View.VISIBLE && quiz(game) != null
                && quiz(game).isResumed(), T);
        QuizFragment quiz = quiz(game);
        String title = text(quiz, R.id.fragment_quiz_question_textview);
        int correct = -1;
        // The correct answer id comes from the seed entry whose title matches the shown question;
        // if none matches, correct stays -1, no button is clicked and the result wait times out.
        for (JsonNode q : GameServer.seed.get("quiz")) {
            if (q.get("title").asText().equals(title)) correct = q.get("correctAnswerId").asInt();
        }
        for (int id : new int[]{R.id.fragment_quiz_answer_1_linearlayout, R.id.fragment_quiz_answer_2_linearlayout,
                R.id.fragment_quiz_answer_3_linearlayout, R.id.fragment_quiz_answer_4_linearlayout}) {
            View answer = quiz.getView().findViewById(id);
            // Each answer view carries its answer id as an Integer tag; boxing correct turns the
            // test into an equals check against that tag.
            if (Integer.valueOf(correct).equals(answer.getTag())) answer.performClick();
        }
        View result = quiz.getView().findViewById(R.id.fragment_quiz_result_1_textview);
        AppHarness.idleUntil(() -> result.getVisibility() == View.VISIBLE, T);
        // The seed's points for a right quiz answer must appear in the hint, the quiz score and,
        // since nothing was scored earlier, the game score.
        int points = GameServer.seed.get("settings").get("pointsQuizAnswerCorrect").asInt();
        assertEquals(a.getString(R.string.quizCorrectAnswerHint1, points), ((TextView) result).getText().toString());
        assertEquals(Integer.toString(points), text(quiz, R.id.fragment_quiz_score_value_textview));
        assertEquals(Integer.toString(points), text(game, R.id.fragment_game_score_textview));
        // Pausing and resuming runs the fragments' lifecycle again; the answer must stay locked
        // afterwards.
        AppHarness.controller().pause();
        AppHarness.controller().resume();
        assertFalse(quiz.getView().findViewById(R.id.fragment_quiz_answer_1_linearlayout).hasOnClickListeners()); // answered once only

        quiz.getView().findViewById(R.id.fragment_quiz_continue_textview).performClick();
        AppHarness.idleUntil(() -> bonus.getVisibility() == View.GONE, T);
    }

    /** The block ends after a right answer: score, ad-block highscore, achievements, winners, close. */
    @Test
    public void adBlockResultPages() {
        GameFragment game = play();
        AnswerFragment answer = buzz(game);
        brandButton(answer, spot().getBrandId(), true).performClick();
        // Kept so the player-score page can be compared with it later.
        String points = waitForView(answer, R.id.widget_result_correct_points_textview).getText().toString();
        // Moves to the end of the block's last slot; for example, 3 spots per block with 40 s
        // slots targets second 120.
        toCycleSecond(schedule("spotsPerBlock") * slot()); // the block ends

        GameResultFragment result = AppHarness.waitFor(a, GameResultFragment.class);
        AppHarness.idleUntil(() -> child(result, AchievementsFragment.class) != null, T); // the pager adds its pages on layout
        AdBlockHighscoreFragment highscore = child(result, AdBlockHighscoreFragment.class);
        // The player's global rank must show 1.
        AppHarness.idleUntil(() -> "1".equals(text(highscore, R.id.fragment_highscore_global_user_rank_textview)), T);
        PlayerScoreFragment score = child(result, PlayerScoreFragment.class);
        AppHarness.idleUntil(() -> points.equals(text(score, R.id.fragment_player_score_total_score_textview)), T);
        AchievementsFragment achievements = child(result, AchievementsFragment.class);
        View list = achievements.getView().findViewById(R.id.fragment_achievements_listview);
        AppHarness.idleUntil(() -> list.getVisibility() == View.VISIBLE, T);
        // The list holds one row more than the seed has achievements.
        assertEquals(GameServer.seed.get("achievements").size() + 1, ((android.widget.ListView) list).getCount());

        View winners = result.getView().findViewById(R.id.fragment_game_result_sponsor_framelayout);
        AppHarness.idleUntil(() -> winners.getVisibility() == View.VISIBLE, T);
        result.getView().findViewById(R.id.fragment_game_result_sponsor_close_button).performClick();
        // Closing the winners panel hides it at once, with no idling.
        assertEquals(View.GONE, winners.getVisibility());
        result.getView().findViewById(R.id.fragment_game_result_panel_close_imageview).performClick();
        // Closing the result panel returns to the channel screen.
        AppHarness.waitFor(a, ChannelFragment.class);
    }

    /** From the app's start: a stored account, channel selection, check-in to channel 1, play. */
    private GameFragment play() {
        // A stored account lets the app skip the login screen.
        a = AppHarness.startLoggedIn("bernd@example.org", "geheim2");
        ChannelSelectionFragment selection = AppHarness.waitFor(a, ChannelSelectionFragment.class);
        // card() returns null until channel 1's card is added and resumed.
        AppHarness.idleUntil(() -> card(selection) != null, T);
        // The cycle restarts just before check-in so the current spot has time left.
        GameServer.restartCycle();
        card(selection).getView().findViewById(R.id.fragment_channel_card_arrow_imageview).performClick();
        ChannelFragment channel = AppHarness.waitFor(a, ChannelFragment.class);
        // Play is pressed only while the app holds a spot with more than 3 s left, so the game
        // screen opens inside a running spot.
        AppHarness.idleUntil(() -> spot() != null && spot().getSpotTimeLeft() > 3, T);
        channel.getView().findViewById(R.id.fragment_channel_play_button).performClick();
        GameFragment game = AppHarness.waitFor(a, GameFragment.class);
        // Rewinds the clock by channel 1's current cycle second, back to second 0; at second 7 it
        // moves back 7000 ms.
        GameServer.advanceClock(-1000L * GameServer.cycleSecond(1)); // the block's first spot starts afresh
        return game;
    }

    /** Waits until the buzzer is unlocked and no answer screen is open, presses it; the new answer screen. */
    private AnswerFragment buzz(GameFragment game) {
        View ready = game.getView().findViewById(R.id.fragment_game_getready_textview);
        View container = game.getView().findViewById(R.id.fragment_game_container_framelayout);
        // The earlier answer fragment, or null, lets the wait below tell the new screen from the
        // old one.
        AnswerFragment before = child(game, AnswerFragment.class);
        // The buzzer is usable once the get-ready text is invisible and no answer container is
        // shown.
        AppHarness.idleUntil(() -> ready.getVisibility() == View.INVISIBLE && container.getVisibility() == View.GONE, T);
        game.getView().findViewById(R.id.fragment_game_buzzer_imageview).performClick();
        // The new fragment must be resumed and its top-left button tagged, meaning the brand
        // buttons are filled, before brandButton reads their tags.
        AppHarness.idleUntil(() -> child(game, AnswerFragment.class) != before
                && child(game, AnswerFragment.class).isResumed()
                && child(game, AnswerFragment.class).getView().findViewById(R.id.fragment_answer_top_left_button).getTag() != null, T);
        return child(game, AnswerFragment.class);
    }

    /**
     * Returns the first of the six answer buttons whose tagged brand id equals brandId (matching
     * true) or differs from it (matching false), throwing AssertionError if none fits; every tag
     * must be a GameData.Brand, or the cast fails.
     */
    private static View brandButton(AnswerFragment answer, int brandId, boolean matching) {
        for (int id : new int[]{R.id.fragment_answer_top_left_button, R.id.fragment_answer_top_right_button,
                R.id.fragment_answer_center_left_button, R.id.fragment_answer_center_right_button,
                R.id.fragment_answer_bottom_left_button, R.id.fragment_answer_bottom_right_button}) {
            View b = answer.getView().findViewById(id);
            if ((((GameData.Brand) b.getTag()).getProductBrandId() == brandId) == matching) return b;
        }
        throw new AssertionError("no such brand button");
    }

    /** Moves the stand-in's clock to the start of the next spot and waits until the app polled it. */
    private static void nextSpot(int spotId) {
        // Integer division gives the current slot number; adding one and multiplying by slot()
        // gives the next slot's start, e.g. slot 40 at second 55 gives (1 + 1) * 40 = 80.
        toCycleSecond((GameServer.cycleSecond(1) / slot() + 1) * slot());
        // Done only once the app has polled a spot with another id that still has time left.
        AppHarness.idleUntil(() -> spot() != null && spot().getSpotId() != spotId && spot().getSpotTimeLeft() > 0, T);
    }

    /** Moves the stand-in's clock on to the given second of channel 1's ad-block cycle. */
    private static void toCycleSecond(int second) {
        // Moves only forward: if the target second has passed, max(0, …) leaves the clock
        // unchanged; from second 10 to 33 it advances 23000 ms.
        GameServer.advanceClock(1000L * Math.max(0, second - GameServer.cycleSecond(1)));
    }

    private static int slot() {
        // One slot is a spot plus a gap, the unit of the cycle's timing.
        return schedule("spotSeconds") + schedule("gapSeconds");
    }

    private static int schedule(String key) {
        // JsonNode.get returns null for a missing key, so an absent schedule entry throws
        // NullPointerException here.
        return GameServer.seed.get("schedule").get(key).asInt();
    }

    private static GameData.SpotData spot() {
        // Null until the app has polled game data, so callers must accept a null spot.
        GameData data = ValmerixRepository.getInstance().getGameData();
        return data == null ? null : data.getCurrentSpotData();
    }

    private static ChannelCardFragment card(ChannelSelectionFragment selection) {
        for (Fragment f : selection.getChildFragmentManager().getFragments()) {
            // Only channel 1's card counts, and only once resumed, so its view can be clicked.
            if (f instanceof ChannelCardFragment && ((ChannelCardFragment) f).channel != null
                    && ((ChannelCardFragment) f).channel.getChannelId() == 1 && f.isResumed()) {
                return (ChannelCardFragment) f;
            }
        }
        return null;
    }

    private static QuizFragment quiz(GameFragment game) {
        return child(game, QuizFragment.class);
    }

    /**
     * The first child fragment of the type in manager order, or null; further matches are ignored.
     */
    private static <F extends Fragment> F child(Fragment parent, Class<F> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static TextView waitForView(Fragment f, int id) {
        // Waits for the view to exist; the cast assumes it is a TextView.
        AppHarness.idleUntil(() -> f.getView().findViewById(id) != null, T);
        return (TextView) f.getView().findViewById(id);
    }

    private static String text(Fragment f, int id) {
        // No waiting: the view must already exist and be a TextView.
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }
}
