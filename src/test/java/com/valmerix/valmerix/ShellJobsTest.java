/*
 * Checks the app shell's reactions: first start, session restore or rejection, offline start, back
 * key, push toasts and sounds, error dialogs, forced logout and inactivity check-out. Each test
 * launches ValmerixActivity through AppHarness, either fresh, as a new user, or after preferences
 * are prepared, and then drives it through the main looper. Helpers write a token into preferences
 * before launch, broadcast push intents and send an upward fling. Results are read from the
 * current fragment, the sliding menu, the push toast view, alert dialogs and the sounds AppHarness
 * records, and several tests rely on ValmerixRepository singleton state and the GameServer clock
 * and seed.
 */
package com.valmerix.valmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.valmerix.valmerix.battle.lobby.ChannelFragment;
import com.valmerix.valmerix.battle.lobby.ChannelSelectionFragment;
import com.valmerix.valmerix.fragments.IntroVideoFragment;
import com.valmerix.valmerix.fragments.LoginFragment;
import com.valmerix.valmerix.fragments.MenuFragment;
import com.valmerix.valmerix.fragments.ProfileFragment;
import com.valmerix.valmerix.highscore.HighscoreFragment;
import com.valmerix.valmerix.fragments.StartOfflineFragment;

import java.net.ConnectException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.kit.core.Fabric;
import gameserver.GameServer;

/**
 * The app shell's jobs: start, session restore, back key, push and error
 * reactions, each run from the app's own start against the game-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * Resolves a string resource through the application, so expected texts match what the app
     * shows.
     */
    static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** A first start builds the shell and shows the intro video. */
    @Test
    public void firstStartShowsIntroVideoInTheShell() {
        ValmerixActivity a = AppHarness.start();
        assertTrue(AppHarness.currentFragment(a) instanceof IntroVideoFragment);
        // The crash kit must be registered by the time the shell is built.
        assertNotNull(Fabric.getKit(Crashlytics.class));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.slidingmenu_container) instanceof MenuFragment);
        assertFalse(a.slidingMenu.isMenuShowing());
        assertEquals(View.GONE, a.pushToastView.getVisibility());
    }

    /** A stored token is checked with the server and leads to the channel selection. */
    @Test
    public void storedTokenRestoresSession() {
        ValmerixActivity a = AppHarness.startAsNewUser();
        AppHarness.waitFor(a, ChannelSelectionFragment.class);
        // The restored token is 64 characters long.
        assertEquals(64, ValmerixRepository.getInstance().getToken().length());
    }

    /** A token the server rejects leads to the ConnectionFailed screen. */
    @Test
    public void rejectedTokenShowsConnectionFailed() {
        AppHarness.prepare();
        // A 64-character token of the restored token's length that the server does not accept.
        storeToken("0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef");
        ValmerixActivity a = AppHarness.launch();
        AppHarness.waitFor(a, StartOfflineFragment.class);
    }

    /** Offline with a token: the network dialog, then the ConnectionFailed screen. */
    @Test
    public void offlineWithTokenShowsDialogAndConnectionFailed() {
        AppHarness.prepare();
        storeToken("0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself as offline from launch.
        shadowOf(cm).setActiveNetworkInfo(null);
        ValmerixActivity a = AppHarness.launch();
        AppHarness.waitFor(a, StartOfflineFragment.class);
        assertEquals(text(R.string.networkUnavailable), AppHarness.waitForAlert(a));
    }

    /**
     * Back follows the activity's stack (profile -> highscore); a screen's BackPressHandler
     * consumes it (channel selection and highscore open the menu instead).
     */
    @Test
    public void backKeyFollowsStackOrScreenCheck() {
        ValmerixActivity a = AppHarness.startAsNewUser();
        AppHarness.waitFor(a, ChannelSelectionFragment.class);
        // On channel selection back opens the menu and the screen stays.
        a.onBackPressed();
        assertTrue(a.slidingMenu.isMenuShowing());
        assertTrue(AppHarness.currentFragment(a) instanceof ChannelSelectionFragment);

        AppHarness.clickListEntryWhenShown(AppHarness.menu(a), text(R.string.highscores));
        HighscoreFragment highscore = AppHarness.waitFor(a, HighscoreFragment.class);
        AppHarness.clickListEntryWhenShown(highscore.getView(), "Clara");
        AppHarness.idleUntil(() -> a.profileController != null && a.profileController.dialog.dialog.isShowing(), AppHarness.TIMEOUT);
        AppHarness.clickText(a.profileController.dialog.dialog.getWindow().getDecorView(),
                text(R.string.profileDialogNegativeButton).toUpperCase());
        AppHarness.waitFor(a, ProfileFragment.class);

        // From the profile, back follows the stack to the highscore screen.
        a.onBackPressed();
        AppHarness.waitFor(a, HighscoreFragment.class);
        // The menu is closed without animation so the next back's effect on it can be seen.
        a.slidingMenu.showContent(false);
        a.onBackPressed();
        assertTrue(a.slidingMenu.isMenuShowing());
        assertTrue(AppHarness.currentFragment(a) instanceof HighscoreFragment);
    }

    /** After login the device registers for push; pushes show queued toasts, flung away upward. */
    @Test
    public void pushShowsQueuedToastsWithSound() {
        ValmerixActivity a = AppHarness.startAsNewUser();
        AppHarness.waitFor(a, ChannelSelectionFragment.class);
        ValmerixRepository repository = ValmerixRepository.getInstance();
        // Registration is finished once the device id is stored; the stored version code must
        // equal the repository's.
        AppHarness.idleUntil(() -> repository.preferences.getString("gcmDeviceId", null) != null, AppHarness.TIMEOUT);
        assertEquals(repository.gcmVersionCode, repository.preferences.getInt("gcmRegisterVersionCode", -1));

        // Two pushes are queued; only the first toast shows at first.
        push("Anna fordert dich heraus!", null);
        push("Neue Nachricht von Bernd", null);
        TextView toastText = (TextView) a.pushToastView.findViewById(R.id.toast_push_textview);
        AppHarness.idleUntil(() -> a.pushToastView.getVisibility() == View.VISIBLE, AppHarness.TIMEOUT);
        assertEquals("Anna fordert dich heraus!", toastText.getText().toString());

        flingUp(a.pushToastView);
        // A repeat count of 0 marks the slide-out animation, not the show/hide one.
        assertEquals(0, a.pushToastView.getAnimation().getRepeatCount()); // the slide-out, not the show/hide
        AppHarness.idleUntil(() -> "Neue Nachricht von Bernd".equals(toastText.getText().toString())
                && a.pushToastView.getVisibility() == View.VISIBLE, AppHarness.TIMEOUT);
        // One sound per push; the first is the chat-message sound.
        AppHarness.idleUntil(() -> AppHarness.soundsPlayed().size() == 2, AppHarness.TIMEOUT);
        assertEquals(R.raw.received_chat_message, (int) AppHarness.soundsPlayed().get(0));
    }

    /** Two push types show no toast; the battle-request type plays the battle sound. */
    @Test
    public void pushTypesSelectToastAndSound() {
        ValmerixActivity a = AppHarness.startAsNewUser();
        AppHarness.waitFor(a, ChannelSelectionFragment.class);
        push("stumm", "e5f321e21c821ac7380f499cbd5d74a6a11a4d55");
        push("stumm", "d40f1aeaa2d492f778c4d5a8dfe6e86bb5f80759");
        // 300 ms gives any toast a chance to appear before asserting that none did.
        AppHarness.idleFor(300);
        assertEquals(View.GONE, a.pushToastView.getVisibility());
        push("Kampfanfrage", "f9b37a4e02873dc0be210bb15e9f650662f2e25e");
        AppHarness.idleUntil(() -> AppHarness.soundsPlayed().contains(R.raw.battle_request), AppHarness.TIMEOUT);
        assertEquals(View.VISIBLE, a.pushToastView.getVisibility());
    }

    /** A network error shows its dialog with the error sound, at most once per 15 s. */
    @Test
    public void networkErrorDialogIsThrottled() {
        ValmerixActivity a = AppHarness.startAsNewUser();
        AppHarness.waitFor(a, ChannelSelectionFragment.class);
        ValmerixRepository.getInstance().handleError(new ConnectException("refused"));
        assertEquals(text(R.string.networkError), AppHarness.waitForAlert(a));
        AppHarness.idleUntil(() -> AppHarness.soundsPlayed().contains(R.raw.error_occurred), AppHarness.TIMEOUT);
        // The error sound must also be released after playing.
        AppHarness.idleUntil(() -> AppHarness.soundsReleased().contains(R.raw.error_occurred), AppHarness.TIMEOUT);
        AppHarness.confirmAlert(a);
        // A second error straight after falls within the 15 s window, so no new dialog opens.
        ValmerixRepository.getInstance().handleError(new ConnectException("refused again"));
        AppHarness.idleFor(300);
        assertFalse(AppHarness.alertShowing(a));
    }

    /** An expired session (-100) logs out and shows the login screen with its dialog. */
    @Test
    public void expiredSessionForcesLogout() {
        ValmerixActivity a = AppHarness.startAsNewUser();
        AppHarness.waitFor(a, ChannelSelectionFragment.class);
        ValmerixRepository repository = ValmerixRepository.getInstance();
        // Overwrites the stored token so the next server call, getUserPoints, gets the -100 answer
        // that forces logout.
        repository.preferences.edit().putString("TOKEN", "ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff").commit();
        repository.getUserPoints();
        AppHarness.waitFor(a, LoginFragment.class);
        AppHarness.waitForAlert(a);
        assertTrue(AppHarness.alertMessages(a).contains(text(R.string.autoLogoutMessage)));
        assertEquals(null, repository.getToken());
    }

    /** A player idle past the server's limit comes back to the channel selection with its dialog. */
    @Test
    public void inactivityForcesCheckOut() {
        ChannelFragment channel = ChannelJobsTest.enterChannelOf(ChannelJobsTest.Player.register("Idle"));
        ValmerixActivity a = (ValmerixActivity) channel.getActivity();
        // Paused and stopped, the app makes no calls while the clock moves past the inactivity
        // limit.
        AppHarness.controller().pause().stop();
        GameServer.advanceClock((GameServer.seed.get("inactivityCheckoutSeconds").asLong() + 1) * 1000);
        // the server checks the player out on the first call after the limit (99): here one whose errors the app drops
        assertNull(ValmerixRepository.getInstance().getBattleData());
        // Restarting brings back calls that reach the server after the limit and show the
        // check-out dialog.
        AppHarness.controller().restart().start().resume();
        assertEquals(text(R.string.autoCheckOutMessageInactive), AppHarness.waitForAlert(a));
        AppHarness.waitFor(a, ChannelSelectionFragment.class);
        assertFalse(ValmerixRepository.getInstance().isInChannel());
    }

    /**
     * Marks the intro as watched, then writes TOKEN and userId 104 with commit, which writes
     * synchronously, so both are stored before launch.
     */
    static void storeToken(String token) {
        AppHarness.prepareIntroWatched();
        ValmerixRepository.getInstance().preferences.edit().putString("TOKEN", token).putInt("userId", 104).commit();
    }

    /**
     * Broadcasts the push receive intent with its alert text and an optional notification id, then
     * idles so the receivers run.
     */
    static void push(String alertText, String notificationId) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alertText", alertText);
        if (notificationId != null) push.putExtra("notificationId", notificationId);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        AppHarness.idle();
    }

    /**
     * Three touch events within 20 ms at x 100 move from y 80 to 10, 70 px upward, about 3.5 px
     * per ms.
     */
    static void flingUp(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 10, 0));
    }
}
