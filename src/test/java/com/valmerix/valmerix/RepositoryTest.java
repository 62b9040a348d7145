/*
 * Exercises ValmerixRepository call by call against GameServer and its seed data, one family per
 * test: account, channel and game, battle, chat, profile and relations, lists and pages, coupons.
 * Each test logs the shared singleton repository in through as, which runs AppHarness.prepare and
 * then login, and drives other accounts by sending SBApi requests through HttpClient directly.
 * Time-dependent outcomes come from GameServer.restartCycle and GameServer.advanceClock, with
 * blockMillis giving one ad block's length. waitUntil waits on the background refresh loop.
 * Expected ids, names and totals are the seed's accounts and values.
 */
package com.valmerix.valmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.fasterxml.jackson.databind.JsonNode;
import com.valmerix.valmerix.api.SBApi;
import com.valmerix.valmerix.model.AdBlockOverview;
import com.valmerix.valmerix.model.AllEnemies;
import com.valmerix.valmerix.model.BattleData;
import com.valmerix.valmerix.model.ChatLatestMessages;
import com.valmerix.valmerix.model.CouponsChannelsListDay;
import com.valmerix.valmerix.model.ForceMode;
import com.valmerix.valmerix.model.GameData;
import com.valmerix.valmerix.model.GetToken;
import com.valmerix.valmerix.model.GlobalHighscore;
import com.valmerix.valmerix.model.InputMode;
import com.valmerix.valmerix.model.QuizQuestion;
import com.valmerix.valmerix.model.QuizResult;
import com.valmerix.valmerix.model.SubmitBrandProposal;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;
import de.rensalio.android.framework.api.Credentials;
import de.rensalio.android.framework.http.HttpClient;
import de.rensalio.android.framework.json.JsonMapper;
import gameserver.GameServer;
import rx.observers.TestSubscriber;

/**
 * The repository's calls, family by family, against the game-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    /** Collects the errors the repository reports to the app (the activity shows them). */
    public static final class Errors {
        /**
         * Filled in delivery order, so tests read the last entry to get the newest error.
         */
        final List<Throwable> seen = new ArrayList<>();

        /**
         * Picked up by the default EventBus through its onEvent naming convention once the
         * instance is registered.
         */
        public void onEvent(ErrorEvent e) {
            seen.add(e.throwable);
        }
    }

    /**
     * The singleton under test, kept in a field so stopLoop can reach it after each test.
     */
    ValmerixRepository repo;

    ValmerixRepository as(String email, String password) {
        // Prepares the app environment before the singleton is taken, then logs in; a failed login
        // fails the test here.
        AppHarness.prepare();
        repo = ValmerixRepository.getInstance();
        assertTrue(repo.login(email, password));
        return repo;
    }

    @After
    public void stopLoop() {
        // Clears the flag that channelAndGame sets before it starts refreshTask; the singleton
        // outlives the test, so the flag is reset for the next one.
        if (repo != null) repo.running = false;
    }

    static Credentials token(String email, String password) throws Exception {
        // Fetches a token straight from the server, without the repository, for a second account
        // acting beside the logged-in one.
        GetToken t = JsonMapper.readString(HttpClient.execute(SBApi.tokenAuthenticationApi.getToken(new Credentials(email, password))), GetToken.class);
        return Credentials.fromToken(t.getToken());
    }

    static GameData gameData(int channelId) throws Exception {
        // Reads a channel's game data straight from the server, independent of the repository's
        // copy.
        return JsonMapper.readString(HttpClient.execute(SBApi.valmerixApi.getGameData(channelId)), GameData.class);
    }

    /**
     * Looks up the correct answer in the seeded quiz, or returns -1 when the id is not seeded.
     */
    static int rightAnswer(int questionId) {
        for (JsonNode q : GameServer.seed.get("quiz"))
            if (q.get("questionId").asInt() == questionId) return q.get("correctAnswerId").asInt();
        return -1;
    }

    /**
     * Polls every 100 ms on the real clock and fails with "timed out" after 10 s; used where a
     * background thread, not this one, updates the state.
     */
    static void waitUntil(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    @Test
    public void account() throws Exception {
        AppHarness.prepare();
        repo = ValmerixRepository.getInstance();
        Errors errors = new Errors();
        // Registered only around the failed login and unregistered in finally, so the collector
        // does not outlive this step.
        EventBus.getDefault().register(errors);
        try {
            // wrong password: refused with the server's text
            assertFalse(repo.login("anna@example.org", "falsch"));
            // The newest reported error carries the server's message text.
            assertEquals("E-Mail-Adresse oder Passwort ist falsch.", errors.seen.get(errors.seen.size() - 1).getMessage());
        } finally {
            EventBus.getDefault().unregister(errors);
        }

        // guest account, then registered with the guest's hash: same account
        TestSubscriber<Boolean> guest = new TestSubscriber<>();
        // The result goes to the TestSubscriber, and assertValue requires exactly one value, true.
        repo.createGuestAccount(guest);
        guest.assertValue(true);
        assertTrue(repo.isGuestLogin());
        // Kept to show that registering and logging in again both keep the guest's account id.
        int guestId = repo.getUserId();
        String name = "Tester" + guestId;
        assertTrue(repo.register(name, name + "@example.org", "geheim99"));
        assertFalse(repo.isGuestLogin());
        // A second registration with the same name and email is refused.
        assertFalse(repo.register(name, name + "@example.org", "geheim99"));
        // Login accepts the user name in place of the email.
        assertTrue(repo.login(name, "geheim99"));
        assertEquals(guestId, repo.getUserId());
        assertTrue(repo.reauthenticate());

        assertTrue(repo.requestPasswordReset(name + "@example.org"));
        assertFalse(repo.requestPasswordReset("niemand@example.org"));

        // logout invalidates the token at the server
        String old = repo.getToken();
        // Logout clears the local token; the old token is then replayed against the server, which
        // must refuse it.
        assertTrue(repo.logout());
        assertNull(repo.getToken());
        assertFalse(JsonMapper.readString(HttpClient.execute(SBApi.tokenAuthenticationApi.getToken(Credentials.fromToken(old))), GetToken.class).isSuccess());

        // facebook: an account made by facebook login has no password, so it cannot be disconnected
        assertTrue(repo.facebookLogin("fb-" + guestId));
        assertTrue(repo.isFacebookConnected());
        assertEquals(15, repo.disconnectFacebook());
    }

    @Test
    public void channelAndGame() throws Exception {
        as("bernd@example.org", "geheim2");
        // Every request now throws IOException, so the repository cannot load the channel list.
        HttpClient.client.interceptors().add(chain -> { throw new IOException("offline"); });
        try {
            assertNull(repo.getChannel(2)); // no channel list: no channel
        } finally {
            // Removes the failing interceptor so the rest of the test reaches the server.
            HttpClient.client.interceptors().clear();
        }
        assertEquals(3, repo.getChannels().size());
        // The lookup succeeds now, so the earlier null came from the failed load and was not kept.
        assertEquals("Sport Zwei", repo.getChannel(2).getTitle());
        assertFalse(repo.getUsageRestricted().isUsageRestricted());
        assertTrue(repo.checkInToChannel(1).isSuccess());
        assertNotNull(repo.getTypeAssociations());
        // The first player on channel 1 is the seeded user 101.
        assertEquals(101, repo.getPlayersOnChannel().get(0).getUserId());

        // the refresh loop polls the game data once running is set
        GameServer.restartCycle();
        // The flag is set before the task is queued, so it is already true when the task starts.
        repo.running = true;
        repo.executor.execute(repo.refreshTask);
        waitUntil(() -> repo.getGameData() != null && repo.getGameData().isGameRunning());
        GameData gd = repo.getGameData();
        // The block id and spot are captured before the clock moves, and later calls refer to this
        // block.
        int block = gd.getAdvertisingBlockId();
        GameData.SpotData spot = gd.getCurrentSpotData();

        // brandId % 10 + 1 never equals a non-negative brandId; e.g. 3 gives 4 and 10 gives 1, so
        // this guess is always wrong.
        SubmitBrandProposal wrong = repo.submitBrandProposal(spot.getBrandId() % 10 + 1, InputMode.Selection, ForceMode.None, spot.getSpotId());
        assertEquals("wrong", wrong.getSolution());
        assertEquals(spot.getBrandId(), wrong.getCorrectSolution().getBrandId());
        // The correct guess scores 50 and carries the follow-up quiz question.
        SubmitBrandProposal right = repo.submitBrandProposal(spot.getBrandId(), InputMode.Selection, ForceMode.None, spot.getSpotId());
        assertEquals("correct", right.getSolution());
        assertEquals(50, right.getPoints());

        QuizQuestion q = right.getQuiz();
        QuizResult result = repo.getQuizResult(q.getQuestionId(), rightAnswer(q.getQuestionId()));
        assertTrue(result.isCorrectAnswer());

        // the block ends: it is processed and its overview sums the points
        GameServer.advanceClock(blockMillis());
        // Moving the clock by one block length ends the block; the refresh loop then reports it as
        // processed.
        waitUntil(() -> repo.getGameData().getAdvertisingBlockIdLastProcessed() >= block);
        AdBlockOverview overview = repo.getAdBlockOverview(block);
        assertEquals(1, overview.getCalculatedRank());
        // The 70 overall points are the 50 spot points plus the 20 quiz points; the wrong guess
        // adds nothing.
        assertEquals(70, overview.getOverallPoints());
        assertEquals(20, overview.getQuizPoints());
        assertEquals("Bernd", repo.getAdBlockHighscores(block, 0).get(0).getUsername());
        assertTrue(repo.checkOut());
    }

    @Test
    public void battle() throws Exception {
        as("clara@example.org", "geheim3");
        assertTrue(repo.checkInToChannel(3).isSuccess());
        Credentials dieter = token("dieter@example.org", "geheim4");
        // The second account checks in to the same channel so it can take part in the battle.
        HttpClient.execute(SBApi.valmerixApi.checkInToChannel(dieter, 3));

        assertTrue(repo.createBattle(50, Arrays.asList(104)));
        assertTrue(repo.inviteUsersToBattle(Arrays.asList(102)));
        // User 102 is invited and then kicked with the repository's own credentials, which leaves
        // the creator and user 104.
        HttpClient.execute(SBApi.valmerixApi.kickUserFromBattle(repo.getCredentials(), 102));
        BattleData battle = repo.getBattleData();
        assertEquals(2, battle.getParticipants().size());
        // Index 1 is the invited player, still pending before acceptance.
        assertEquals("pending", battle.getParticipants().get(1).getUserBattleState());

        // Dieter accepts: the battle is played in the running block
        GameServer.restartCycle();
        // The cycle was restarted just before, so the block the battle is played in is running
        // when the battle is accepted.
        HttpClient.execute(SBApi.valmerixApi.acceptBattleRequest(dieter, battle.getBattleId()));
        assertEquals("accepted", repo.getBattleData().getParticipants().get(1).getUserBattleState());
        // Points before scoring; the final check adds the spot points and the bet that is won.
        int before = repo.getUserPoints().getPointsAvailable();
        // Spot data comes straight from the server because the refresh loop is not running in this
        // test.
        GameData gd = gameData(3);
        assertEquals("correct", repo.submitBrandProposal(gd.getCurrentSpotData().getBrandId(), InputMode.Selection, ForceMode.None,
                gd.getCurrentSpotData().getSpotId()).getSolution());

        // block over: Clara scored, Dieter did not, so she wins Dieter's bet
        GameServer.advanceClock(blockMillis());
        // Advancing one block ends the battle's block, and its overview then names the single
        // winner.
        AdBlockOverview.Battle result = repo.getAdBlockOverview(gd.getAdvertisingBlockId()).getBattle();
        assertEquals(1, result.getNumberOfWinners());
        assertEquals(103, result.getParticipants().get(0).getUserId());
        // With 1000 points before, 1100 is expected: 50 for the correct spot and 50 won from the
        // other participant.
        assertEquals(before + 50 + 50, repo.getUserPoints().getPointsAvailable());
        // A settled battle no longer shows as the current one.
        assertNull(repo.getBattleData());
    }

    @Test
    public void chat() throws Exception {
        as("anna@example.org", "geheim1");
        ChatLatestMessages sent = repo.sendChatMessage("Hallo Kanal", "channel1", 0);
        // The reply holds the room's latest messages, and the last one is the message just sent.
        ChatLatestMessages.Message mine = sent.getMessageData().get(sent.getMessageData().size() - 1);
        assertEquals("Anna", mine.getUsername());
        assertEquals("Hallo Kanal", mine.getText());

        Credentials bernd = token("bernd@example.org", "geheim2");
        HttpClient.execute(SBApi.chatApi.sendMessage(bernd, "Hallo Anna", "channel1", 0));
        // Only messages after the given id come back, so just the other account's reply is seen.
        ChatLatestMessages latest = repo.getLatestMessagesAfter("channel1", mine.getMessageId());
        assertEquals(1, latest.getMessageData().size());
        assertEquals("Bernd", latest.getMessageData().get(0).getUsername());

        // the unread count of the battle chat
        assertTrue(repo.checkInToChannel(1).isSuccess());
        assertTrue(repo.createBattle(50, Arrays.asList(102)));
        // The battle's chat room is named "battle" followed by the battle id.
        HttpClient.execute(SBApi.chatApi.sendMessage(bernd, "Los geht's", "battle" + repo.getBattleData().getBattleId(), 0));
        // One message from the other participant that this account has not read yet.
        assertEquals(1, repo.getUnreadChatMessageCount());
        HttpClient.execute(SBApi.valmerixApi.leaveBattle(repo.getCredentials()));
        // Leaving through the API makes the repository's next read of battle data return null.
        assertNull(repo.getBattleData());
    }

    @Test
    public void profileAndRelations() throws Exception {
        as("anna@example.org", "geheim1");
        // User information is keyed by field name, and the email field holds the login address.
        assertEquals("anna@example.org", repo.getUserInformation().get("email").getValue());
        // A null image sent with an extra field pair still updates the profile's state field.
        assertTrue(repo.uploadProfileImage(null, new Pair<>("state", "Sachsen")));
        assertEquals("Sachsen", repo.getUserData(101).getState());

        // A search by name returns the seeded user 104.
        assertEquals(104, repo.searchUser("dieter").getUserId());
        assertTrue(repo.createUserRelation(104));
        assertTrue(repo.getUserData(104).isFriend());
        AllEnemies foes = repo.getAllEnemies();
        // Relations are split into online and offline lists, so their sizes are summed.
        assertEquals(1, foes.getOnline().size() + foes.getOffline().size());
        assertTrue(repo.removeUserRelation(104));
        assertEquals(0, repo.getAllEnemies().getOffline().size() + repo.getAllEnemies().getOnline().size());

        assertNotNull(repo.getUserRank(101).getNextRank());
        // The repository's title follows the rank title in the user's own data.
        assertEquals(repo.getUserData(101).getRankTitle(), repo.getTitle());
        assertEquals(5, repo.getAchievements().size());
    }

    @Test
    public void listsAndPages() throws Exception {
        as("anna@example.org", "geheim1");
        GlobalHighscore highscore = repo.getGlobalHighscore(0);
        List<GlobalHighscore.Highscore> rows = highscore.getHighscore();
        // Scores must never increase down the list.
        for (int i = 1; i < rows.size(); i++) assertTrue(rows.get(i - 1).getScore() >= rows.get(i).getScore());
        // userPosition is 1-based, hence the -1 to index into the rows.
        assertEquals(101, rows.get(highscore.getUserPosition() - 1).getUserId());

        // Dynamic pages are looked up by numeric id, and each id maps to one seeded headline.
        assertEquals("Impressum", repo.getDynamicPage(2).headline);
        assertEquals("Nutzungsbedingungen", repo.getDynamicPage(3).headline);
        assertEquals("Spielregeln", repo.getDynamicPage(4).headline);
        assertEquals(3, repo.getFaqEntries().size());
        assertTrue(repo.getNotificationsHistory(1).getEvents().size() >= 3);

        // The date is formatted from GameServer's clock as dd.MM.yyyy, so it matches the server's
        // day even after the clock has been moved.
        String today = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(new Date(GameServer.currentTimeMillis()));
        CouponsChannelsListDay day = repo.getCouponsChannelsListDay(today);
        assertEquals(today, day.getDate());
        assertEquals(3, day.getData().size());
        // The list of days holds 30 entries.
        assertEquals(30, repo.getCouponsChannelsListDays().size());
    }

    @Test
    public void coupons() throws Exception {
        as("anna@example.org", "geheim1");
        assertEquals(3, repo.getCouponTypes().size());
        int before = repo.getUserPoints().getPointsAvailable();
        assertTrue(repo.redeemCoupon(1));
        // Redeeming coupon type 1 takes 200 points from the available balance.
        assertEquals(before - 200, repo.getUserPoints().getPointsAvailable());

        // guests cannot redeem
        TestSubscriber<Boolean> guest = new TestSubscriber<>();
        // Switches the singleton to a new guest account, so the following redeem runs as a guest.
        repo.createGuestAccount(guest);
        guest.assertValue(true);
        assertFalse(repo.redeemCoupon(1));
    }

    /** The length of an ad block in the stand-in's schedule: its spots with their gaps. */
    static long blockMillis() {
        com.fasterxml.jackson.databind.JsonNode s = GameServer.seed.get("schedule");
        // Seconds per spot plus its gap, times the spots, in milliseconds; e.g. 4 spots of 20 s
        // with 10 s gaps give 120000.
        return 1000L * s.get("spotsPerBlock").asInt() * (s.get("spotSeconds").asInt() + s.get("gapSeconds").asInt());
    }

}
