/*
 * Shared Robolectric harness for the app's job tests. prepare puts the process into a known state:
 * it starts GameServer, mounts external storage, pauses the Choreographer, gives EventBus a fresh
 * default, fakes every sound, destroys the previous test's activity and re-creates the repository
 * once per Robolectric application. The start methods then preset login state through preferences
 * or the repository and call launch, which builds the launcher activity. Every later step drives
 * the paused main looper through idle, whose clock moves with wall time. The other helpers find
 * fragments, alerts, list rows and texts for tests to click.
 */
package com.valmerix.valmerix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import de.rensalio.android.framework.Framework;
import gameserver.GameServer;

/**
 * Shared test harness: starts the game-server stand-in and the app the way Android does
 * (ValmerixApplication, then the launcher activity), and runs the paused main looper until a
 * condition holds.
 *
 * <pre>
 * ValmerixActivity a = AppHarness.start();            // fresh install: intro video first
 * ValmerixActivity a = AppHarness.startAsGuest();     // intro watched: guest account created
 * ValmerixActivity a = AppHarness.startLoggedIn(e, p); // stored token of a stand-in account
 * LoginFragment f = AppHarness.waitFor(a, LoginFragment.class);
 * </pre>
 */
public final class AppHarness {

    /** Password of the accounts {@link #startAsNewUser()} registers. */
    public static final String PASSWORD = "geheim99";

    /** Default wait for a screen or a condition. */
    public static final long TIMEOUT = 15000;

    /**
     * The activity controller of the last launch; prepare tears it down before the next start and
     * then sets it back to null.
     */
    private static ActivityController<ValmerixActivity> controller;
    /**
     * The Application object the repository was last initialized with, compared by identity so the
     * repository is rebuilt only when Robolectric has created a new application.
     */
    private static Object repositoryApp;
    /**
     * Wall-clock ms of the last idle call; -1 means there was no earlier call, so the next idle
     * moves the looper clock by nothing.
     */
    private static long lastIdle = -1;
    /**
     * Counts accounts registered in this process so that generated user names differ within a run.
     */
    private static int accounts = 0;
    /**
     * Shadows of every MediaPlayer created since the last prepare, filled by the create listener;
     * a CopyOnWriteArrayList, so the loops in soundsPlayed and soundsReleased never fail when a
     * player is added during them.
     */
    private static final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    private AppHarness() {
    }

    /** Starts the app as on a fresh install and returns once the first screen shows. */
    public static ValmerixActivity start() {
        // launch calls prepare again; that second pass changes no preferences and keeps the
        // repository, since the application object is the same.
        prepare();
        return launch();
    }

    /** Starts the app with the intro already watched and no token: the guest account path. */
    public static ValmerixActivity startAsGuest() {
        // The intro flag is set first, so the app skips the video on its first screen.
        prepareIntroWatched();
        return launch();
    }

    /** Starts the app after a manual logout (intro watched, no token): the login screen. */
    public static ValmerixActivity startLoggedOut() {
        prepareIntroWatched();
        // Written after prepareIntroWatched, because prepare may replace the repository and its
        // preferences with a new instance.
        ValmerixRepository.getInstance().preferences.edit().putBoolean("didManualLogout", true).commit();
        return launch();
    }

    /**
     * Starts the app as a returning user: the stand-in account (email, password) is logged in
     * through the repository first, so the app finds a stored token.
     */
    public static ValmerixActivity startLoggedIn(String email, String password) {
        prepareIntroWatched();
        // Logs in through the repository before the activity exists, so the activity finds a
        // stored token when it is created.
        if (!ValmerixRepository.getInstance().login(email, password)) {
            throw new AssertionError("login of " + email + " at the stand-in failed");
        }
        return launch();
    }

    /**
     * Starts the app as a returning user with an account of its own: a new stand-in account is
     * registered and logged in through the repository first (as the registration screen does).
     * Returns the account's e-mail address; its password is {@link #PASSWORD}.
     */
    public static ValmerixActivity startAsNewUser() {
        prepareIntroWatched();
        // The counter plus the base-36 remainder of nanoTime gives short names that vary between
        // runs: counter 1 and nanoTime % 100000 = 12345 give "Spieler1x9ix". The remainder never
        // exceeds 99999, so the suffix has at most four base-36 digits.
        String name = "Spieler" + (++accounts) + "x" + Long.toString(System.nanoTime() % 100000, 36);
        String email = name.toLowerCase() + "@example.org";
        if (!ValmerixRepository.getInstance().register(name, email, PASSWORD)) {
            throw new AssertionError("registering " + email + " at the stand-in failed");
        }
        // The new account is already registered on the server, so startLoggedIn runs the normal
        // returning-user path; its own prepare keeps the repository and the new account.
        return startLoggedIn(email, PASSWORD);
    }

    /**
     * Starts the stand-in, closes the previous test's activity and gives this test a fresh
     * repository (the repository is a process-wide singleton that would otherwise keep the
     * previous test's context). Idempotent; called by every start method. Call it yourself
     * before presetting preferences, then {@link #launch()}.
     */
    public static void prepare() {
        // GameServer starts before anything else, so the repository and app built below reach a
        // running server.
        GameServer.start();
        // a phone's external storage is mounted (the photo chooser's target lies there)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // frames (view animations, layout) run as the looper clock moves, not all at once
        ShadowChoreographer.setPaused(true);
        // The first idle of this test runs only what is already due and does not move the clock by
        // the time since the previous test.
        lastIdle = -1;
        // each app start gets a fresh default EventBus, whose main-thread poster runs on this test's looper
        try {
            // Sets the static defaultInstance to null, so the next EventBus.getDefault builds a
            // bus tied to this test's main looper instead of reusing one from an earlier test.
            java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // sounds: every raw resource counts as a short playable file; players are recorded
        players.clear();
        // Every data source reports a 300 ms duration with no preparation delay, so sounds finish
        // within a short idleFor.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        if (controller != null) {
            try {
                // Closes the previous activity through its lifecycle so its callbacks and
                // listeners do not run during this test; any error is swallowed.
                controller.pause().stop().destroy();
            } catch (Throwable ignored) {
                // the previous test's activity may already be gone
            }
            controller = null;
        }
        // Robolectric creates a new Application for each test. The instance is cleared before
        // initialize, so no earlier test's repository, with its old context, stays in place.
        if (repositoryApp != RuntimeEnvironment.getApplication()) {
            ValmerixRepository.instance = null;
            ValmerixRepository.initialize(RuntimeEnvironment.getApplication());
            repositoryApp = RuntimeEnvironment.getApplication();
        }
    }

    /** {@link #prepare()}, then marks the intro video as watched (as IntroVideoFragment does). */
    public static void prepareIntroWatched() {
        prepare();
        // commit writes synchronously, so the flag is stored before launch creates the activity.
        Framework.getPreferences().edit().putBoolean("didWatchIntroVideo", true).commit();
    }

    /**
     * Raw sound resources the app has started playing since the test's start (in order); a
     * finished sound's player is released (END), having played to its end.
     */
    public static List<Integer> soundsPlayed() {
        List<Integer> result = new ArrayList<>();
        for (ShadowMediaPlayer p : players) {
            // && binds tighter than ||, so STARTED and PLAYBACK_COMPLETED always count, while END
            // counts only if the position had moved past 0. A player that was released without
            // ever playing has position 0 and is left out.
            if (p.getState() == ShadowMediaPlayer.State.STARTED || p.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED
                    || p.getState() == ShadowMediaPlayer.State.END && p.getCurrentPositionRaw() > 0) {
                result.add(p.getSourceResId());
            }
        }
        return result;
    }

    /** Raw sound resources whose players the app has released since the test's start. */
    public static List<Integer> soundsReleased() {
        List<Integer> result = new ArrayList<>();
        for (ShadowMediaPlayer p : players) {
            // Every player in END counts, whether or not it played.
            if (p.getState() == ShadowMediaPlayer.State.END) result.add(p.getSourceResId());
        }
        return result;
    }

    /** Launches the launcher activity and idles until the first screen shows. */
    public static ValmerixActivity launch() {
        prepare();
        // An explicit MAIN/LAUNCHER intent naming the activity class, matching how the launcher
        // starts the app.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ValmerixActivity.class.getName());
        // setup runs the activity through create, start, postCreate, resume and visible in one
        // call.
        controller = Robolectric.buildActivity(ValmerixActivity.class, intent).setup();
        ValmerixActivity activity = controller.get();
        // Returns only once a fragment is resumed; a fragment that is merely attached is not yet
        // the first screen.
        idleUntil(() -> currentFragment(activity) != null && currentFragment(activity).isResumed(), TIMEOUT);
        return activity;
    }

    /** The controller of the activity last launched (for pause/resume/back in tests). */
    public static ActivityController<ValmerixActivity> controller() {
        return controller;
    }

    /**
     * Runs the main looper, first moving its clock on by the real time since the last call (at
     * most 1 s), so delayed posts and animation frames run at the pace they would on a device.
     */
    public static void idle() {
        long now = System.currentTimeMillis();
        // The step is the real time since the last call, clamped to 0–1000 ms and 0 on the first
        // call. Examples: lastIdle 10 000 and now 10 250 give 250 ms; a 3 s gap gives only 1000
        // ms.
        long step = lastIdle < 0 ? 0 : Math.max(0, Math.min(1000, now - lastIdle));
        lastIdle = now;
        // With a zero step, idle runs only the tasks already due and leaves the looper clock where
        // it is.
        if (step > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        else shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock) for the given time. */
    public static void idleFor(long ms) {
        // Real 20 ms sleeps between passes let each idle move the looper clock by the elapsed wall
        // time, so the clock moves by about ms in total. ms ≤ 0 still runs one final idle.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            sleep(20);
        }
        idle();
    }

    /** Runs the main looper with short sleeps until cond holds; fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is tested after each idle and before the deadline, so a condition that
        // turns true on the last pass still passes. A zero timeout still gives one idle and one
        // test.
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            sleep(20);
        }
    }

    /** The fragment the activity shows in its fragment container, or null. */
    public static Fragment currentFragment(ValmerixActivity activity) {
        return activity.currentFragment;
    }

    /** Idles until the activity shows (and has resumed) a fragment of the class; returns it. */
    public static <T extends Fragment> T waitFor(ValmerixActivity activity, Class<T> fragmentClass) {
        try {
            // The AssertionError from idleUntil is replaced by one naming the expected and the
            // shown fragment class (or null), so a failure shows which screen appeared instead.
            idleUntil(() -> fragmentClass.isInstance(activity.currentFragment) && activity.currentFragment.isResumed(), TIMEOUT);
        } catch (AssertionError e) {
            throw new AssertionError("expected " + fragmentClass.getSimpleName() + " but shown is "
                    + (activity.currentFragment == null ? null : activity.currentFragment.getClass().getSimpleName()));
        }
        return fragmentClass.cast(activity.currentFragment);
    }

    /** True while the activity's alert dialog is on screen. */
    public static boolean alertShowing(ValmerixActivity activity) {
        // false when the activity has no alert dialog yet.
        return activity.alertDialog != null && activity.alertDialog.dialog.isShowing();
    }

    /** Idles until an alert shows; returns its message text. */
    public static String waitForAlert(ValmerixActivity activity) {
        idleUntil(() -> alertShowing(activity), TIMEOUT);
        // The queue's last entry is the newest, which alertMessages says is the one on screen.
        return activity.alertQueue.get(activity.alertQueue.size() - 1).message;
    }

    /** Messages of all queued alerts, oldest first (the newest one is on screen). */
    public static List<String> alertMessages(ValmerixActivity activity) {
        List<String> result = new ArrayList<>();
        // Copies while holding the queue's own monitor, so the copy agrees with any code that
        // locks the same object while changing it.
        synchronized (activity.alertQueue) {
            for (ValmerixActivity.DialogRequest r : activity.alertQueue) result.add(r.message);
        }
        return result;
    }

    /** Presses OK on the alert on screen (runs its follow-up) and idles. */
    public static void confirmAlert(ValmerixActivity activity) {
        idleUntil(() -> alertShowing(activity), TIMEOUT);
        // Clicks the dialog's positive button view directly; the follow-up it starts runs on the
        // following idle.
        activity.alertDialog.dialog.findViewById(R.id.widget_valmerix_dialog_positive_button).performClick();
        idle();
    }

    /** The side menu's content view (MenuFragment's list sits in it). */
    public static View menu(ValmerixActivity activity) {
        return activity.findViewById(R.id.slidingmenu_container);
    }

    /**
     * Clicks the first entry of a list below root whose row shows the text (as a tap on the row
     * does: the list's item click). Returns false if no list shows it (yet).
     */
    public static boolean clickListEntry(View root, String text) {
        for (View v : descendants(root)) {
            if (!(v instanceof ListView) || ((ListView) v).getAdapter() == null) continue;
            ListView list = (ListView) v;
            ListAdapter adapter = list.getAdapter();
            for (int pos = 0; pos < adapter.getCount(); pos++) {
                // getView with a null convertView inflates a fresh, unattached row. The text is
                // searched in that row, which is then passed to performItemClick together with its
                // position and id, so the list's OnItemClickListener runs as for a tap.
                View row = adapter.getView(pos, null, list);
                if (findText(row, text) != null) {
                    list.performItemClick(row, pos, adapter.getItemId(pos));
                    idle();
                    return true;
                }
            }
        }
        return false;
    }

    /** Idles until a list below root shows the text, then clicks that entry. */
    public static void clickListEntryWhenShown(View root, String text) {
        // The condition itself does the click, and idleUntil stops the first time it returns true,
        // so the entry is clicked exactly once.
        idleUntil(() -> clickListEntry(root, text), TIMEOUT);
    }

    /** Clicks the shown view below root whose text is the given one (a button, a label). */
    public static void clickText(View root, String text) {
        idleUntil(() -> findText(root, text) != null, TIMEOUT);
        // Searched again after the wait, because the view that met the condition is not kept.
        findText(root, text).performClick();
        idle();
    }

    /** The first visible TextView (or Button) below root with exactly this text, or null. */
    public static TextView findText(View root, String text) {
        for (View v : descendants(root)) {
            // contentEquals compares characters only, so styled text still matches; only the
            // view's own visibility is checked, not its parents'.
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }

    /** root and every view below it. */
    public static List<View> descendants(View root) {
        List<View> result = new ArrayList<>();
        result.add(root);
        // Breadth-first: the result list is also the work queue, and i walks entries as children
        // are appended. A root with children A and B, where A has child C, gives [root, A, B, C].
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) result.get(i);
                for (int c = 0; c < g.getChildCount(); c++) result.add(g.getChildAt(c));
            }
        }
        return result;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. Later sleeps then throw at once, so wait loops keep
            // polling without pausing until their deadline.
            Thread.currentThread().interrupt();
        }
    }
}
