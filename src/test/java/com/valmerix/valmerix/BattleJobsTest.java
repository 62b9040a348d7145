/*
 * Robolectric job tests of battles. Each test registers users on GameServer through
 * ChannelJobsTest.Player, enters a channel as one of them, and drives the app's battle tab,
 * dialogs and game screens with the AppHarness helpers. The server API is called directly both to
 * act as other players and to check what the app did, for example the number of battle
 * participants or the requests received. The helpers find a child fragment of the battle tab, the
 * bet dialog's button row, an exactly matching shown text, a player's grid position and the lobby
 * seat showing a name. enter stores the activity in a for the tests' resource lookups.
 */
package com.valmerix.valmerix;

import static com.valmerix.valmerix.ChannelJobsTest.T;
import static com.valmerix.valmerix.ChannelJobsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.valmerix.valmerix.ChannelJobsTest.Player;
import com.valmerix.valmerix.answer.AnswerFragment;
import com.valmerix.valmerix.answer.BattleHighscoreFragment;
import com.valmerix.valmerix.answer.GameFragment;
import com.valmerix.valmerix.api.SBApi;
import com.valmerix.valmerix.battle.lobby.BattleChannelFragment;
import com.valmerix.valmerix.battle.lobby.BattleChatFragment;
import com.valmerix.valmerix.battle.lobby.BattleInviteFragment;
import com.valmerix.valmerix.battle.lobby.BattleRequestsFragment;
import com.valmerix.valmerix.battle.lobby.BattleLobbyFragment;
import com.valmerix.valmerix.battle.lobby.ChannelFragment;
import com.valmerix.valmerix.highscore.HighscoreFragment;
import com.valmerix.valmerix.model.GameData;
import com.valmerix.valmerix.model.UserPlayingOnChannel;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;

/**
 * The battle job and the profile dialog's challenge, each from the app's start against
 * the game-server stand-in: requests, bet, picking players, the lobby with kick, chat and leave,
 * the battle's result.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleJobsTest {

    /**
     * The activity of the current test, set by enter and used for string lookups and dialog
     * access.
     */
    ValmerixActivity a;

    /** A request is declined, the next one accepted; the battle tab then shows the lobby. */
    @Test
    public void requestsDeclineThenAccept() {
        Player me = Player.register("Req");
        Player first = Player.register("Hosta").checkIn(1);
        Player second = Player.register("Hostb").checkIn(1);
        ChannelFragment channel = enter(me);
        // Another player sends this user a battle request over the API, so the requests page has
        // something to show.
        first.call(SBApi.valmerixApi.createBattleWithUsers(first.credentials, 1, 50, new String[]{"" + me.userId}));
        BattleRequestsFragment requests = battleTab(channel, BattleRequestsFragment.class);
        click(requests.getView(), a.getString(R.string.battleDeny));
        // Waits until the server lists no requests for this user, which confirms the decline
        // reached it.
        AppHarness.idleUntil(() -> me.call(SBApi.valmerixApi.getBattleRequests(me.credentials, 1)).size() == 0, T);

        int battleId = second.call(SBApi.valmerixApi.createBattleWithUsers(second.credentials, 1, 100,
                new String[]{"" + me.userId})).get("battleId").asInt();
        ViewPager pages = requests.getView().findViewById(R.id.fragment_channel_battle_invite_drawer_viewpager);
        // Waits for exactly one page that is attached and shows the second host's name, so the
        // accept click below cannot land on a page left over from the declined request.
        AppHarness.idleUntil(() -> pages.getAdapter().getCount() == 1 && pages.getChildCount() == 1
                && !texts(pages, second.name).isEmpty(), T);
        click(requests.getView(), a.getString(R.string.battleAccept));
        BattleLobbyFragment lobby = battleTab(channel, BattleLobbyFragment.class);
        AppHarness.idleUntil(() -> !texts(lobby.getView(), second.name).isEmpty() && !texts(lobby.getView(), me.name).isEmpty(), T);
        // The server reports this user in the accepted battle, under the id the second host's
        // request returned.
        assertEquals(battleId, me.call(SBApi.valmerixApi.getBattleData(me.credentials)).get("battleId").asInt());
    }

    /** Bet, pick two players, create; lobby seats, kick one, chat badge and battle chat, leave. */
    @Test
    public void createBattleLobbyKickChatLeave() {
        Player me = Player.register("Boss");
        Player pia = Player.register("Pia").checkIn(1);
        Player paul = Player.register("Paul").checkIn(1);
        ChannelFragment channel = enter(me);
        BattleRequestsFragment tab = battleTab(channel, BattleRequestsFragment.class);
        // The invite button opens the bet dialog, answered with 50 on the next line.
        tab.getView().findViewById(R.id.fragment_channel_battle_invite_invite_button).performClick();
        click(betDialog(), "50");

        BattleInviteFragment pick = AppHarness.waitFor(a, BattleInviteFragment.class);
        GridView grid = pick.getView().findViewById(R.id.fragment_battle_invite_gridview);
        // Each pass calls ChannelJobsTest.advance(200) before checking that both checked-in
        // players are in the grid.
        AppHarness.idleUntil(() -> {
            ChannelJobsTest.advance(200);
            return position(grid, pia) >= 0 && position(grid, paul) >= 0;
        }, T);
        // Selects both players by grid position, with each player's userId as the item id; no row
        // view is passed.
        for (Player p : new Player[]{pia, paul}) grid.performItemClick(null, position(grid, p), p.userId);
        pick.getView().findViewById(R.id.fragment_battle_invite_panel_invite_textview).performClick();
        channel = AppHarness.waitFor(a, ChannelFragment.class);
        JsonNode battle = me.call(SBApi.valmerixApi.getBattleData(me.credentials));
        // 3 = this user plus the two picked players.
        assertEquals(3, battle.get("participants").size());
        int battleId = battle.get("battleId").asInt();

        BattleLobbyFragment lobby = battleTab(channel, BattleLobbyFragment.class);
        // Tapping the seat that shows the player opens the profile dialog; for a lobby member its
        // positive button reads kick.
        AppHarness.idleUntil(() -> seat(lobby, paul) != null, T);
        seat(lobby, paul).performClick();
        AppHarness.idleUntil(() -> a.profileController != null && a.profileController.dialog.dialog.isShowing(), T);
        Button kick = a.profileController.dialog.dialog.findViewById(R.id.widget_valmerix_dialog_positive_button);
        assertEquals(a.getString(R.string.kick), kick.getText().toString());
        kick.performClick();
        // Waits until the server lists 2 participants, so the kick has taken effect there, not
        // only on screen.
        AppHarness.idleUntil(() -> me.call(SBApi.valmerixApi.getBattleData(me.credentials)).get("participants").size() == 2, T);

        // Battle chat messages go to the channel named "battle" followed by the battle id.
        pia.call(SBApi.chatApi.sendMessage(pia.credentials, "Los geht's", "battle" + battleId, 0));
        TextView badge = lobby.getView().findViewById(R.id.fragment_channel_battle_lobby_chat_badge_textview);
        // One unread message makes the chat badge visible with the text "1".
        AppHarness.idleUntil(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()), T);
        lobby.getView().findViewById(R.id.fragment_channel_battle_lobby_chat_button).performClick();
        BattleChatFragment chat = AppHarness.waitFor(a, BattleChatFragment.class);
        ListView messages = chat.getView().findViewById(R.id.fragment_battle_chat_listview);
        AppHarness.idleUntil(() -> ChannelJobsTest.chatContains(messages, "Los geht's"), T);
        ((EditText) chat.getView().findViewById(R.id.fragment_battle_chat_edittext)).setText("Viel Glück");
        chat.getView().findViewById(R.id.fragment_battle_chat_send_imageview).performClick();
        AppHarness.idleUntil(() -> ChannelJobsTest.chatContains(messages, "Viel Glück"), T);
        // The reply is read back through the other player's API session, proving it was sent to
        // the server.
        assertTrue(pia.call(SBApi.chatApi.getLatestMessages(pia.credentials, 0, "battle" + battleId, null)).toString().contains("Viel Glück"));

        // Back from the battle chat returns to the channel screen.
        a.onBackPressed();
        channel = AppHarness.waitFor(a, ChannelFragment.class);
        BattleLobbyFragment again = battleTab(channel, BattleLobbyFragment.class);
        again.getView().findViewById(R.id.fragment_channel_battle_lobby_exit_button).performClick();
        // The newest dialog is the exit confirmation; its positive button confirms leaving.
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_valmerix_dialog_positive_button).performClick();
        // The test treats an array from getBattleData as having no battle, which ends the wait.
        AppHarness.idleUntil(() -> me.call(SBApi.valmerixApi.getBattleData(me.credentials)).isArray(), T);
        // With no battle left, the tab shows the requests page again.
        battleTab(channel, BattleRequestsFragment.class);
    }

    /** An accepted battle is played in the running block; at its end the app shows the battle's result. */
    @Test
    public void battlePlayedThenResult() {
        Player me = Player.register("Sieger");
        Player host = Player.register("Hostc").checkIn(1);
        ChannelFragment channel = enter(me);
        GameServer.restartCycle(); // a block starts now: the battle is played in it
        host.call(SBApi.valmerixApi.createBattleWithUsers(host.credentials, 1, 50, new String[]{"" + me.userId}));
        click(battleTab(channel, BattleRequestsFragment.class).getView(), a.getString(R.string.battleAccept));
        battleTab(channel, BattleLobbyFragment.class);
        View play = channel.getView().findViewById(R.id.fragment_channel_play_button);
        // The play button is waited on by its alpha reaching 1.0.
        AppHarness.idleUntil(() -> play.getAlpha() == 1.0f, T);
        play.performClick();
        GameFragment game = AppHarness.waitFor(a, GameFragment.class);
        GameServer.advanceClock(-1000L * GameServer.cycleSecond(1)); // the block's first spot starts afresh

        View ready = game.getView().findViewById(R.id.fragment_game_getready_textview);
        // The buzzer is pressed only once the get-ready text has gone invisible.
        AppHarness.idleUntil(() -> ready.getVisibility() == View.INVISIBLE, T);
        game.getView().findViewById(R.id.fragment_game_buzzer_imageview).performClick();
        // Waits until the answer buttons carry tags; the loop below reads each button's Brand from
        // its tag.
        AppHarness.idleUntil(() -> child(game, AnswerFragment.class) != null && child(game, AnswerFragment.class).getView() != null
                && child(game, AnswerFragment.class).getView().findViewById(R.id.fragment_answer_top_left_button).getTag() != null, T);
        View answer = child(game, AnswerFragment.class).getView();
        int brand = ValmerixRepository.getInstance().getGameData().getCurrentSpotData().getBrandId();
        for (View b : AppHarness.descendants(answer)) {
            // Clicks every view whose Brand tag has the current spot's brand id, so the answer
            // given is the correct one.
            if (b.getTag() instanceof GameData.Brand && ((GameData.Brand) b.getTag()).getProductBrandId() == brand) b.performClick();
        }
        AppHarness.idleUntil(() -> answer.findViewById(R.id.widget_result_correct_points_textview) != null, T);
        JsonNode schedule = GameServer.seed.get("schedule");
        // Block length in seconds = spotsPerBlock × (spotSeconds + gapSeconds). Example: 4 spots
        // of 20 s with 10 s gaps give 120 s.
        int blockSeconds = schedule.get("spotsPerBlock").asInt() * (schedule.get("spotSeconds").asInt() + schedule.get("gapSeconds").asInt());
        // Moves the server clock by the rest of the block: with a 120 s block at cycle second 35
        // that is 85 s, passed as 85 000 ms.
        GameServer.advanceClock(1000L * (blockSeconds - GameServer.cycleSecond(1))); // the block ends

        BattleHighscoreFragment result = AppHarness.waitFor(a, BattleHighscoreFragment.class);
        ListView list = result.getView().findViewById(R.id.fragment_battle_highscore_listview);
        AppHarness.idleUntil(() -> list.getVisibility() == View.VISIBLE, T);
        JsonNode battle = me.call(SBApi.valmerixApi.getAdBlockOverview(me.credentials, result.getArguments().getInt("adBlockId"))).get("battle");
        // The server's result lists this user first, matching the single correct answer.
        assertEquals(me.userId, battle.get("participants").get(0).get("userId").asInt());
        assertEquals(2, list.getCount());
        for (int i = 0; i < 2; i++) {
            JsonNode p = battle.get("participants").get(i);
            View row = list.getAdapter().getView(i, null, list);
            // Each row must show its rank with a dot, the player's username and score, in the
            // server's order.
            for (String text : new String[]{(i + 1) + ".", p.get("username").asText(), p.get("score").asText()}) {
                assertTrue(text, AppHarness.findText(row, text) != null);
            }
        }
        String hint = ((TextView) result.getView().findViewById(R.id.fragment_battle_highscore_hint_textview)).getText().toString();
        // The hint must contain the battleWinnerHint2 string formatted with the server's
        // pointsForFirstPlace.
        assertTrue(hint, hint.contains(a.getString(R.string.battleWinnerHint2, battle.get("pointsForFirstPlace").asInt())));
        ViewPager winners = result.getView().findViewById(R.id.fragment_battle_highscore_viewpager);
        assertEquals(1, winners.getAdapter().getCount()); // the winner's page
        AppHarness.idleUntil(() -> AppHarness.findText(winners, me.name) != null, T);
    }

    /** The user leaves the channel while a battle update for the requests page is still queued. */
    @Test
    public void leaveWithBattleUpdateQueued() {
        Player me = Player.register("Weg");
        Player host = Player.register("Hostd").checkIn(1);
        ChannelFragment channel = enter(me);
        battleTab(channel, BattleRequestsFragment.class);
        host.call(SBApi.valmerixApi.createBattleWithUsers(host.credentials, 1, 50, new String[]{"" + me.userId}));
        // the menu's highscore entry (its transaction is committed, not yet run)
        a.startScreenInternal(HighscoreFragment.class, null, R.anim.alpha_in, R.anim.alpha_out, true, R.anim.alpha_out, R.anim.alpha_in);
        // The count of request sounds is taken before the update runs, so earlier plays do not
        // affect the comparison.
        int sounds = Collections.frequency(AppHarness.soundsPlayed(), R.raw.battle_request);
        // Runs the refresh task on the test thread at once, while the fragment transaction is
        // committed but not yet run.
        RefreshBattleDataTask.create(ValmerixRepository.getInstance()).run(); // the update with the request arrives meanwhile
        AppHarness.waitFor(a, HighscoreFragment.class);
        assertEquals(sounds, Collections.frequency(AppHarness.soundsPlayed(), R.raw.battle_request)); // none from the left page
    }

    /** The profile dialog's challenge asks for the bet and sends the player a battle request. */
    @Test
    public void profileDialogChallenge() {
        Player me = Player.register("Duell");
        Player rival = Player.register("Rivale").checkIn(1);
        Dialog profile = ChannelJobsTest.openProfile(enter(me), rival);
        // The profile dialog's positive button starts the challenge and opens the bet dialog.
        profile.findViewById(R.id.widget_valmerix_dialog_positive_button).performClick();
        click(betDialog(), "100");
        AppHarness.idleUntil(() -> rival.call(SBApi.valmerixApi.getBattleRequests(rival.credentials, 1)).size() == 1, T);
        // The request the rival received carries the 100 points picked in the bet dialog.
        assertEquals(100, rival.call(SBApi.valmerixApi.getBattleRequests(rival.credentials, 1)).get(0).get("points").asInt());
    }

    /* ------------------------------------------------------------------ helpers */

    ChannelFragment enter(Player me) {
        // Enters the channel through ChannelJobsTest and keeps the channel's activity for the rest
        // of the test.
        ChannelFragment channel = ChannelJobsTest.enterChannelOf(me);
        a = (ValmerixActivity) channel.getActivity();
        return channel;
    }

    /** Opens the channel's battle tab and waits until it shows the child screen of the class. */
    static <F extends Fragment> F battleTab(ChannelFragment channel, Class<F> type) {
        // Clicks the battle tab, then waits in two stages: first for the BattleChannelFragment,
        // then for its child of the wanted class to be resumed with a view.
        channel.getView().findViewById(R.id.fragment_channel_tab_battle_textview).performClick();
        AppHarness.idleUntil(() -> child(channel, BattleChannelFragment.class) != null, T);
        BattleChannelFragment tab = child(channel, BattleChannelFragment.class);
        AppHarness.idleUntil(() -> child(tab, type) != null && child(tab, type).isResumed() && child(tab, type).getView() != null, T);
        return child(tab, type);
    }

    static <F extends Fragment> F child(Fragment parent, Class<F> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            // Only added fragments count, so a fragment on its way out is not returned.
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
    }

    /** Waits for the shown bet dialog (the one with neutral buttons); returns its button row. */
    static View betDialog() {
        // The bet dialog is recognised by a non-empty neutral button row; other dialogs have none
        // filled.
        AppHarness.idleUntil(() -> betButtons() != null, T);
        return betButtons();
    }

    static View betButtons() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Hidden dialogs in the shown list are skipped, so an earlier bet dialog already
            // dismissed is not matched.
            ViewGroup row = d.isShowing() ? d.findViewById(R.id.widget_valmerix_dialog_neutral_button_container_linearlayout) : null;
            if (row != null && row.getChildCount() > 0) return row;
        }
        return null;
    }

    static ArrayList<View> texts(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches ignoring case and on contained text, so callers that need
        // an exact match filter the result further.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** Clicks the shown view with exactly this text below root. */
    static void click(View root, String text) {
        AppHarness.idleUntil(() -> shown(root, text) != null, T);
        shown(root, text).performClick();
        AppHarness.idle();
    }

    static View shown(View root, String text) {
        for (View v : texts(root, text)) {
            // isShown also checks every parent, and the exact comparison drops views whose text
            // only contains the wanted string.
            if (v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        }
        return null;
    }

    static int position(GridView grid, Player p) {
        for (int i = 0; i < grid.getCount(); i++) {
            // Linear scan of the adapter items; -1 when the player is not in the grid yet, which
            // the wait loop above relies on.
            if (((UserPlayingOnChannel) grid.getItemAtPosition(i)).getUserId() == p.userId) return i;
        }
        return -1;
    }

    /** The lobby seat frame that shows the player's name. */
    static View seat(BattleLobbyFragment lobby, Player p) {
        int[] seats = {R.id.fragment_channel_battle_lobby_seat_1_framelayout, R.id.fragment_channel_battle_lobby_seat_2_framelayout,
                R.id.fragment_channel_battle_lobby_seat_3_framelayout, R.id.fragment_channel_battle_lobby_seat_4_framelayout,
                R.id.fragment_channel_battle_lobby_seat_5_framelayout, R.id.fragment_channel_battle_lobby_seat_6_framelayout};
        // Seats are checked in order from 1 to 6, and the first frame showing the exact name wins;
        // null if no seat shows it.
        for (int id : seats) {
            View frame = lobby.getView().findViewById(id);
            if (shown(frame, p.name) != null) return frame;
        }
        return null;
    }
}
