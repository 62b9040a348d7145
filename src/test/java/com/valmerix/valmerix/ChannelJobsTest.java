/*
 * Drives the app under Robolectric through channel work end to end. Each test registers fresh
 * players over the HTTP API, starts the activity logged in through AppHarness, and waits on real
 * view state with AppHarness.idleUntil, bounded by T. Other players act directly through
 * Player.call while the app reacts, so server-side changes such as battle requests, chat messages
 * and check-ins reach the UI only through the app's own polling. enterChannel and enterChannelOf
 * put the app on channel 1's screen. The lookups view, card, listIn and position retry or search
 * because pager pages and list rows exist only after layout, and the one test that edits the
 * shared GameServer.seed restores it in a finally block.
 */
package com.valmerix.valmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valmerix.valmerix.api.SBApi;
import com.valmerix.valmerix.battle.lobby.ChannelCardFragment;
import com.valmerix.valmerix.battle.lobby.ChannelFragment;
import com.valmerix.valmerix.battle.lobby.ChannelSelectionFragment;
import com.valmerix.valmerix.fragments.MenuFragment;
import com.valmerix.valmerix.fragments.ProfileFragment;
import com.valmerix.valmerix.model.ChatLatestMessages;
import com.valmerix.valmerix.model.UserPlayingOnChannel;
import com.valmerix.valmerix.view.ChannelPagerAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import de.rensalio.android.framework.api.ApiRequest;
import de.rensalio.android.framework.api.Credentials;
import de.rensalio.android.framework.http.HttpClient;
import gameserver.GameServer;

/**
 * Channel jobs, each from the app's start against the game-server
 * stand-in: channel selection, check-in and the channel screen, check-out, chat, the players.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

    /**
     * Upper bound for every idleUntil wait in this class, taken from the harness so all UI waits
     * share one limit.
     */
    static final long T = AppHarness.TIMEOUT;
    /**
     * Activity of the current test, set directly by the selection test and by enterChannel, and
     * read where menus, strings or the profile controller are needed; enterChannelOf leaves it
     * untouched.
     */
    ValmerixActivity a;

    /** Outside the usage window a countdown shows; "continue" skips it; the carousel; settings. */
    @Test
    public void channelSelectionUsageWindowAndCarousel() {
        Player me = Player.register("Sel");
        // The usage window sits in the shared seed, so the server sees these edits on every later
        // request until they are restored.
        ObjectNode window = (ObjectNode) GameServer.seed.get("usageWindow");
        ChannelSelectionFragment selection;
        try {
            java.util.Calendar now = java.util.Calendar.getInstance();
            now.setTimeInMillis(GameServer.currentTimeMillis());
            // Opens the window two hours past the server's current hour and closes it an hour
            // later, so the app starts outside it; e.g. hour 14 gives 16 to 17, and hour 23 wraps
            // to 1 to 2. The end never passes 24 because start is at most 23.
            int start = (now.get(java.util.Calendar.HOUR_OF_DAY) + 2) % 24;
            window.put("startHour", start).put("endHour", start + 1);
            // Started only after the window is moved, so the app's first usage check already sees
            // the restriction.
            a = AppHarness.startLoggedIn(me.email, me.password);
            selection = AppHarness.waitFor(a, ChannelSelectionFragment.class);
            View offline = selection.getView().findViewById(R.id.fragment_channel_selection_offline_container_scrollview);
            TextView hours = selection.getView().findViewById(R.id.fragment_channel_selection_hours_countdown_textview);
            // Waits for the offline panel and for the countdown to read 1, the whole hours left
            // when the start is between one and two hours away.
            AppHarness.idleUntil(() -> offline.getVisibility() == View.VISIBLE && "1".equals(hours.getText().toString()), T);
        } finally {
            // Restores the full-day window even when the wait fails, so the rest of this test and
            // later tests run unrestricted.
            window.put("startHour", 0).put("endHour", 24);
        }
        // The continue button skips the countdown while the window on the server stays restricted.
        selection.getView().findViewById(R.id.fragment_channel_selection_restricted_continue_button).performClick();
        // The carousel counts as ready once channel 1's card fragment is resumed.
        AppHarness.idleUntil(() -> card(selection, 1) != null, T);
        ViewPager pager = selection.getView().findViewById(R.id.fragment_channel_selection_viewpager);
        // The pager adapter must hold one entry per seeded channel.
        assertEquals(GameServer.seed.get("channels").size(), ((ChannelPagerAdapter) pager.getAdapter()).channels.size());
        assertEquals("Kanal Eins", ((TextView) card(selection, 1).getView()
                .findViewById(R.id.fragment_channel_card_channelname_textview)).getText().toString());
        // Settings arrive separately after the selection loads; the test only waits for them to be
        // non-null.
        AppHarness.idleUntil(() -> ValmerixRepository.getInstance().getSettings() != null, T);
    }

    /** Check-in opens the channel: sponsor panel, tabs, battle-request badge, the lit play button. */
    @Test
    public void checkInChannelScreen() {
        Player me = Player.register("Chk");
        // The host checks in first, so the channel already has a second player when this client
        // arrives.
        Player host = Player.register("Host").checkIn(1);
        ChannelFragment channel = enterChannel(me);
        View sponsor = channel.getView().findViewById(R.id.fragment_channel_sponsor_framelayout);
        assertEquals(View.VISIBLE, sponsor.getVisibility());
        // Closing hides the sponsor panel synchronously, which is why GONE is asserted without
        // idling.
        channel.getView().findViewById(R.id.fragment_channel_sponsor_close_button).performClick();
        assertEquals(View.GONE, sponsor.getVisibility());

        ViewPager pager = channel.getView().findViewById(R.id.fragment_channel_viewpager);
        // Tab clicks switch the channel pager at once: chat is page 0 and players is page 1.
        channel.getView().findViewById(R.id.fragment_channel_tab_chat_textview).performClick();
        assertEquals(0, pager.getCurrentItem());
        channel.getView().findViewById(R.id.fragment_channel_tab_players_textview).performClick();
        assertEquals(1, pager.getCurrentItem());

        // The host sends a battle request naming this player through the API, outside the app; the
        // badge can change only after the app polls and sees it.
        host.call(SBApi.valmerixApi.createBattleWithUsers(host.credentials, 1, 50, new String[]{"" + me.userId}));
        TextView badge = channel.getView().findViewById(R.id.fragment_channel_battle_invite_badge_textview);
        AppHarness.idleUntil(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()), T);

        // A fresh cycle on the server makes the channel playable, and the button shows this by
        // going to full alpha.
        GameServer.restartCycle();
        View play = channel.getView().findViewById(R.id.fragment_channel_play_button);
        AppHarness.idleUntil(() -> play.getAlpha() == 1.0f, T);
    }

    /** The menu's check-out entry, confirmed, checks out and returns to the channel selection. */
    @Test
    public void checkOutFromMenu() {
        Player me = Player.register("Out");
        enterChannel(me);
        // The sliding menu lives in its own container, outside the fragment that waitFor returns.
        MenuFragment menu = (MenuFragment) a.getSupportFragmentManager().findFragmentById(R.id.slidingmenu_container);
        ListView list = listIn(menu.getView());
        String checkOut = a.getString(R.string.checkOut);
        // The entry is polled for because the menu may fill its list after the channel opens.
        AppHarness.idleUntil(() -> position(list, checkOut) >= 0, T);
        int position = position(list, checkOut);
        // Clicking by position with no row view is enough to reach the list's item-click listener.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        // The confirmation is the most recently shown dialog; its positive button performs the
        // check-out.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.widget_valmerix_dialog_positive_button).performClick();
        AppHarness.waitFor(a, ChannelSelectionFragment.class);
        // Both sides must agree: the repository's flag, and the server's playerOnChannel for this
        // user, which reads 0 once the user is checked out.
        AppHarness.idleUntil(() -> !ValmerixRepository.getInstance().isInChannel()
                && me.call(SBApi.valmerixApi.getUserData(me.credentials, me.userId)).get("playerOnChannel").asInt() == 0, T);
    }

    /** A check-out clears the sponsor coupons; the sponsor pager's count changes only when it is told. */
    @Test
    public void checkOutLeavesSponsorPagerCountAlone() {
        // Uses the static entry, so the field a stays as it was; this test never needs the
        // activity.
        ChannelFragment channel = enterChannelOf(Player.register("Spon"));
        ViewPager sponsors = channel.getView().findViewById(R.id.fragment_channel_sponsor_viewpager);
        int pages = sponsors.getAdapter().getCount();
        assertTrue(pages > 0);
        // Called on the repository directly, bypassing the menu and its dialog, so only the
        // repository's reaction is exercised.
        ValmerixRepository.getInstance().checkOut();
        // Read immediately, with no idling, right after the check-out.
        assertEquals(pages, sponsors.getAdapter().getCount());
    }

    /** The channel chat shows another player's message and sends one of its own. */
    @Test
    public void channelChat() {
        Player me = Player.register("Chat");
        Player other = Player.register("Talk").checkIn(1);
        ChannelFragment channel = enterChannel(me);
        channel.getView().findViewById(R.id.fragment_channel_tab_chat_textview).performClick();
        // The other player posts into channel1 over the API; the app shows the message only
        // through its own chat polling.
        other.call(SBApi.chatApi.sendMessage(other.credentials, "Hallo " + me.name, "channel1", 0));
        // The chat list sits on a pager page, so view waits until it exists.
        ListView list = view(channel, R.id.fragment_battle_chat_listview);
        AppHarness.idleUntil(() -> chatContains(list, "Hallo " + me.name), T);

        EditText input = view(channel, R.id.fragment_battle_chat_edittext);
        input.setText("Servus " + other.name);
        channel.getView().findViewById(R.id.fragment_battle_chat_send_imageview).performClick();
        // Sending clears the input field before any server round trip is awaited.
        assertEquals("", input.getText().toString());
        AppHarness.idleUntil(() -> chatContains(list, "Servus " + other.name), T);
        // Reading the room from the other account confirms that the message reached the server,
        // not just the local list.
        JsonNode room = other.call(SBApi.chatApi.getLatestMessages(other.credentials, 0, "channel1", null));
        assertTrue(room.toString().contains("Servus " + other.name));

        // a quick pause and resume leaves one poll loop: a poll a second
        AppHarness.controller().pause().resume();
        // The log is cleared so that only poll lines written after the resume are counted.
        ShadowLog.clear();
        long start = System.currentTimeMillis();
        AppHarness.idleFor(3000);
        // Each distinct suffix starting at "current time" marks one poll, so repeated log lines
        // from the same poll count once.
        long polls = ShadowLog.getLogs().stream().filter(l -> l.msg.contains("Chat Update time"))
                .map(l -> l.msg.substring(l.msg.indexOf("current time"))).distinct().count();
        // Allows one poll per elapsed wall-clock second plus one; if 3 seconds pass, at most 4
        // polls may appear, and two live loops would roughly double that.
        assertTrue(polls + " polls", polls <= (System.currentTimeMillis() - start) / 1000 + 1);
    }

    /**
     * The players on the channel, search, a tap opens the profile dialog
     * (rank, points), which opens the full profile.
     */
    @Test
    public void playersSearchAndProfileDialog() {
        Player me = Player.register("List");
        // Two checked-in players with distinct random suffixes; the search in openProfile narrows
        // the grid to one of them.
        Player anna = Player.register("Xena").checkIn(1);
        Player.register("Xaver").checkIn(1);
        ChannelFragment channel = enterChannel(me);
        channel.getView().findViewById(R.id.fragment_channel_tab_players_textview).performClick();
        GridView grid = view(channel, R.id.fragment_channel_player_list_gridview);
        // Both other players must be listed before searching.
        AppHarness.idleUntil(() -> grid.getCount() >= 2, T);
        Dialog dialog = openProfile(channel, anna);
        // The title is the formatted dialog title, upper-cased as the dialog shows it.
        assertEquals(a.getString(R.string.profileDialogTitle, anna.name).toUpperCase(),
                ((TextView) dialog.findViewById(R.id.widget_valmerix_dialog_title_textview)).getText().toString());
        // A newly registered account is expected to show this rank title and 500 points.
        assertEquals("Zuschauer", ((TextView) dialog.findViewById(R.id.widget_playerprofile_mini_first_textview)).getText().toString());
        assertEquals("500 " + a.getString(R.string.points),
                ((TextView) dialog.findViewById(R.id.widget_playerprofile_mini_second_textview)).getText().toString());
        // The negative button closes the mini dialog and opens the full profile of the same user.
        dialog.findViewById(R.id.widget_valmerix_dialog_negative_button).performClick();
        assertFalse(dialog.isShowing());
        ProfileFragment profile = AppHarness.waitFor(a, ProfileFragment.class);
        // The profile fragment receives the tapped player's id in its arguments.
        assertEquals(anna.userId, profile.getArguments().getInt("userId"));
    }

    /* ------------------------------------------------------------------ helpers */

    /** From the app's start: the account's stored login, the channel selection, check-in to the channel. */
    ChannelFragment enterChannel(Player me) {
        ChannelFragment channel = enterChannelOf(me);
        // Kept for later assertions that call a.getString or read a.profileController.
        a = (ValmerixActivity) channel.getActivity();
        return channel;
    }

    /**
     * Starts a fresh logged-in activity, waits for channel 1's card and taps its arrow to check
     * in; returns once the channel fragment is showing.
     */
    static ChannelFragment enterChannelOf(Player me) {
        ValmerixActivity a = AppHarness.startLoggedIn(me.email, me.password);
        ChannelSelectionFragment selection = AppHarness.waitFor(a, ChannelSelectionFragment.class);
        AppHarness.idleUntil(() -> card(selection, 1) != null, T);
        // The arrow on the card, not the card itself, triggers the check-in.
        card(selection, 1).getView().findViewById(R.id.fragment_channel_card_arrow_imageview).performClick();
        return AppHarness.waitFor(a, ChannelFragment.class);
    }

    /** Searches the channel's player list for the player, taps it; returns the profile dialog. */
    static Dialog openProfile(ChannelFragment channel, Player p) {
        // The activity is taken from the fragment, so this works whether or not the field a is
        // set.
        ValmerixActivity a = (ValmerixActivity) channel.getActivity();
        // Players tab first, so the grid's page is created and laid out.
        channel.getView().findViewById(R.id.fragment_channel_tab_players_textview).performClick();
        GridView grid = view(channel, R.id.fragment_channel_player_list_gridview);
        ((EditText) channel.getView().findViewById(R.id.fragment_channel_player_list_search_edittext)).setText(p.name);
        // Waits until both the adapter and the laid-out children hold exactly one row, because the
        // click below uses child 0.
        AppHarness.idleUntil(() -> grid.getCount() == 1 && grid.getChildCount() == 1, T);
        // Ensures the one match is this player and not someone whose name merely contains the
        // search text.
        assertEquals(p.name, ((UserPlayingOnChannel) grid.getAdapter().getItem(0)).getUsername());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The dialog is reached through the activity's profile controller, which may exist only
        // after the click is processed.
        AppHarness.idleUntil(() -> a.profileController != null && a.profileController.dialog.dialog.isShowing(), T);
        return a.profileController.dialog.dialog;
    }

    /** Waits until the fragment's view tree holds the view (pages appear once the pager lays out). */
    static <V extends View> V view(Fragment f, int id) {
        // Returns the first view with that id; the generic return lets callers assign it without a
        // cast, so a wrong type fails at the call site.
        AppHarness.idleUntil(() -> f.getView().findViewById(id) != null, T);
        return f.getView().findViewById(id);
    }

    /**
     * Returns the card for that channel among the selection's child fragments, or null until one
     * bound to that id is resumed; requiring isResumed skips cards still being created or not yet
     * shown.
     */
    static ChannelCardFragment card(ChannelSelectionFragment selection, int channelId) {
        for (Fragment f : selection.getChildFragmentManager().getFragments()) {
            // channel may be null while a card is being set up, so it is checked before its id is
            // read.
            if (f instanceof ChannelCardFragment && ((ChannelCardFragment) f).channel != null
                    && ((ChannelCardFragment) f).channel.getChannelId() == channelId && f.isResumed()) {
                return (ChannelCardFragment) f;
            }
        }
        return null;
    }

    /**
     * True only for an exact match with a message's text; every list item is cast to a chat
     * message.
     */
    static boolean chatContains(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(((ChatLatestMessages.Message) list.getItemAtPosition(i)).getText())) return true;
        }
        return false;
    }

    /** Position of the list entry whose row shows the text, or -1. */
    static int position(ListView list, String text) {
        // Each row is built fresh from the adapter with no recycled view, so entries that are off
        // screen are searched too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            // findViewsWithText matches case-insensitively on text that contains the search
            // string.
            list.getAdapter().getView(i, null, list).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return i;
        }
        return -1;
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null if there is none.
     */
    static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /** Runs the main looper's clock forward (delayed posts such as CountDownTimer ticks). */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Another player of the stand-in, signed up and logged in directly through the API. */
    static final class Player {
        /**
         * One shared mapper turns every response body into a JsonNode tree.
         */
        static final ObjectMapper M = new ObjectMapper();
        final String name, email, password = "geheim99";
        final int userId;
        final Credentials credentials;

        /**
         * Registers the account, then requests a token; the id and credentials come from that
         * token response, so a failure of either call makes construction throw an AssertionError.
         */
        private Player(String name) {
            this.name = name;
            // The email is built from the lower-cased name, so it carries the same random suffix.
            this.email = name.toLowerCase() + "@spieler.example";
            call(SBApi.registerApi.registerUser(email, password, name, null));
            JsonNode token = call(SBApi.tokenAuthenticationApi.getToken(new Credentials(email, password)));
            this.userId = token.get("userId").asInt();
            this.credentials = Credentials.fromToken(token.get("token").asText());
        }

        /** A new account whose name starts with the prefix (unique across runs). */
        static Player register(String prefix) {
            // Called on every registration, so the server is started before any test's first
            // request.
            GameServer.start();
            // The suffix is the nano clock modulo 10^9 written in base 36, at most six characters;
            // e.g. 123456789 becomes 21i3v9.
            return new Player(prefix + Long.toString(System.nanoTime() % 1000000000L, 36));
        }

        /**
         * Returns this, so registration and check-in chain in one expression.
         */
        Player checkIn(int channelId) {
            call(SBApi.valmerixApi.checkInToChannel(credentials, channelId));
            return this;
        }

        /**
         * Any failure, network or JSON, becomes an AssertionError naming the request URL, so
         * callers need no checked exceptions.
         */
        JsonNode call(ApiRequest request) {
            try {
                return M.readTree(HttpClient.execute(request));
            } catch (Exception e) {
                throw new AssertionError(request.url + " failed: " + e, e);
            }
        }
    }
}
