package com.valmerix.valmerix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.valmerix.valmerix.battle.PlayerProfileController;
import com.valmerix.valmerix.battle.RunThenDismissListener;
import com.valmerix.valmerix.battle.OpenProfileListener;
import com.valmerix.valmerix.battle.InviteHandler;
import com.valmerix.valmerix.battle.ProgressOverlay;
import com.valmerix.valmerix.battle.ValmerixDialog;
import com.valmerix.valmerix.event.ActivityIsVisibleEvent;
import com.valmerix.valmerix.event.FacebookConnectStatusEvent;
import com.valmerix.valmerix.event.FragmentChangedEvent;
import com.valmerix.valmerix.event.ForceLogoutEvent;
import com.valmerix.valmerix.event.GcmPushEvent;
import com.valmerix.valmerix.event.InactivityForceCheckoutEvent;
import com.valmerix.valmerix.event.LogoutEvent;
import com.valmerix.valmerix.fragments.StartOfflineFragment;
import com.valmerix.valmerix.fragments.IntroVideoFragment;
import com.valmerix.valmerix.fragments.LoginFragment;
import com.valmerix.valmerix.fragments.MenuFragment;
import com.valmerix.valmerix.fragments.PasswordResetFragment;
import com.valmerix.valmerix.fragments.ProfileFragment;
import com.valmerix.valmerix.fragments.RegistrationFragment;
import com.valmerix.valmerix.fragments.TermsOfServiceFragment;
import com.valmerix.valmerix.answer.GameFragment;
import com.valmerix.valmerix.battle.lobby.BattleInviteFragment;
import com.valmerix.valmerix.battle.lobby.ChannelFragment;
import com.valmerix.valmerix.battle.lobby.ChannelSelectionFragment;
import com.valmerix.valmerix.model.UserData;
import com.valmerix.valmerix.model.UserInformation;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.ui.font.YearLabels;

import de.greenrobot.event.EventBus;
import de.rensalio.android.framework.Framework;
import de.rensalio.android.framework.api.ApiException;
import de.rensalio.android.framework.api.NetworkState;
import de.rensalio.android.framework.util.BlankDialog;
import de.rensalio.android.framework.util.BundleUtils;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.XLog;

import rx.Observable;
import rx.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Single activity that hosts every screen in the fragment container below a left sliding menu. It
 * keeps its own back stack in fragmentStack, a queue of alert dialogs and a queue of push toasts.
 * It receives bus events only between onResume and onPause.
 */
public class ValmerixActivity extends FragmentActivity {

    /**
     * Lock for the Facebook session.
     */
    static final Object sessionLock = new Object();

    /**
     * Root layout.
     */
    FrameLayout rootLayout;

    /**
     * Layout container for activity fragments (Below the menu)
     */
    FrameLayout fragmentContainer;

    /**
     * Sliding menu displayed on the left.
     */
    public SlidingMenu slidingMenu;
    /**
     * Used for main-thread operations on the view.
     */
    Handler handler;
    /**
     * Lock for background changes.
     */
    private final Object backgroundLock = new Object();
    /**
     * Current background used. Needed for transitions.
     */
    private Drawable currentBackground;
    /**
     * Player Profile controller.
     * Can be null before events come in.
     */
    PlayerProfileController profileController = null;
    /**
     * Creation time; used for the launch time report and the minimum splash duration.
     */
    long startTime = 0L;
    /**
     * Toast for push-notifications.
     */
    View pushToastView;
    /**
     * Text view for the push-notification toasts.
     */
    private TextView toastTextView;
    /**
     * True, if push-toasts are enabled.
     */
    private boolean toastsEnabled = true;
    /**
     * Fragment currently shown; checked on back press.
     */
    Fragment currentFragment = null;
    /**
     * Stack of fragments loaded to implement backwards navigation.
     */
    final ArrayList<FragmentEntry> fragmentStack = new ArrayList<FragmentEntry>();
    /**
     * Current valmerix dialog used for showing alerts.
     */
    ValmerixDialog alertDialog = null;
    /**
     * Queue of alerts to be shown.
     */
    final ArrayList<DialogRequest> alertQueue = new ArrayList<DialogRequest>();
    /**
     * List of activity result listeners.
     */
    public HashMap<Integer, WeakReference<ActivityResultListener>> activityResultListeners = new HashMap<Integer, WeakReference<ActivityResultListener>>();
    /**
     * Lock for profile operations.
     */
    final Object profileLock = new Object();
    /**
     * Lock for the login flow.
     */
    final Object fragmentLock = new Object();
    /**
     * Queue of push notifications to be displayed.
     */
    final ArrayList<PushNotification> pushQueue = new ArrayList<PushNotification>();
    /**
     * True, if the push toast is animating.
     */
    boolean toastAnimating = false;
    /**
     * True, if facebook permission have already been requested at some point.
     */
    boolean facebookPermissionRequested = false;
    /**
     * Reset when a Facebook login starts.
     */
    boolean facebookPending = false;

    /**
     * Last time an error was displayed.
     */
    private long lastErrorTime = 0;

    /**
     * Handles state changes of the Facebook session.
     */
    Session.StatusCallback facebookCallback = FacebookSessionCallback.create(this);

    /**
     * Body of facebookCallback (FacebookSessionCallback).
     */
    final void onSessionStateChange(Session session, SessionState state, Exception exception) {
        XLog.debug("Facebook Session: " + session + " state: " + state);
        // A cancelled Facebook operation reports DISCONNECTED. This is checked before the session
        // state, so a cancel never starts a login.
        if (exception != null && exception instanceof FacebookOperationCanceledException) {
            EventBus.getDefault().post(
                    new FacebookConnectStatusEvent(FacebookConnectStatusEvent.FacebookConnectStatus.DISCONNECTED));
        } else if (session.isOpened()) {
            // The token is sent to the server only when both permissions are granted. Otherwise
            // they are requested once per loginWithFacebook call, and a second refusal shows an
            // error.
            if (session.isPermissionGranted("public_profile") && session.isPermissionGranted("email")) {
                synchronized (sessionLock) {
                    String accessToken = session.getAccessToken();
                    runWithProgress(new FacebookLoginRunnable(this, accessToken, session),
                            getString(R.string.loggingInWithFacebook), true);
                }
            } else if (!facebookPermissionRequested) {
                session.requestNewReadPermissions(new Session.NewPermissionsRequest(this,
                        Arrays.asList("public_profile", "email")));
                facebookPermissionRequested = true;
            } else {
                showDialog(null, getString(R.string.facebookLoginError1), null);
            }
        } else if (session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
            synchronized (sessionLock) {
                showDialog(null, getString(R.string.facebookLoginError2), null);
            }
        }
    }

    /**
     * Executes r in background with a progress overlay shown while waiting.
     *
     * @param r          The runnable to run in the background.
     * @param progressMsg Message for the progress dialog.
     * @param important Selects the executor the task runs on.
     */
    public final void runWithProgress(Runnable r, String progressMsg, boolean important) {
        // The overlay is a view, so it is built on the main thread, and the task is submitted only
        // after the overlay is shown. important selects executeAsync; otherwise the task goes
        // through executeBackground. ProgressOverlayRunnable dismisses the overlay even if r throws.
        TaskExecutor.postToMain(RunWithProgressTask.create(this, progressMsg, r, important));
    }

    /**
     * Shows the overlay, then submits r (runWithProgress, on the main thread).
     */
    final void showProgressAndRun(String progressMsg, Runnable r, boolean important) {
            ProgressOverlay overlay = new ProgressOverlay(this);
            overlay.show(progressMsg);
            ProgressOverlayRunnable task = new ProgressOverlayRunnable(this, r, overlay);
            if (important) {
                TaskExecutor.executeAsync(task);
            } else {
                TaskExecutor.executeBackground(task);
            }
    }

    /**
     * Displays an alert dialog with the given title and message and runs followUp when closed.
     *
     * @param title    Dialog title.
     * @param message  Dialog message body.
     * @param followUp Runnable to run after dialog close.
     */
    public final void showDialog(String title, String message, Runnable followUp) {
        // Callable from any thread; the request joins the queue on the main thread.
        TaskExecutor.postToMain(ShowDialogTask.create(this, title, message, followUp));
    }

    /**
     * Queues the alert and shows the newest one (showDialog, on the main thread).
     */
    final void queueDialog(String title, String message, Runnable followUp) {
            synchronized (alertQueue) {
                alertQueue.add(new DialogRequest(title, message, followUp));
                showNextAlert();
            }
    }

    /**
     * Shows the next alert dialog from the queue.
     */
    final void showNextAlert() {
        // One ValmerixDialog is reused for every alert. It cannot be cancelled, so the OK button is
        // the only way to advance the queue.
        if(alertDialog == null) {
            alertDialog = new ValmerixDialog(this);
            alertDialog.setCancelable(false);
            alertDialog.dialog.setCanceledOnTouchOutside(false);
        }
        // Any alert on screen is dismissed before the dialog is refilled. With an empty queue this
        // is all that happens.
        if(alertDialog.dialog.isShowing()) alertDialog.dismiss();
        if(alertQueue.size() > 0) {
            // The newest request is shown, so a new alert replaces the one on screen, and the
            // older one comes back after the newer one is confirmed.
            DialogRequest r = alertQueue.get(alertQueue.size() - 1);
            alertDialog.setTitle(r.title);
            alertDialog.setMessage(r.message);
            // followUp runs before the request is removed, and its exceptions are only logged so
            // the queue keeps moving. A showDialog call from followUp is posted and lands after
            // this removal.
            alertDialog.setPositiveButton(getString(R.string.ok), ActivityClickListener.create(this, r));
            alertDialog.show();
        }
    }

    /**
     * The alert's OK button (ActivityClickListener): runs the follow-up, then shows the next alert.
     */
    final void handleDialogResponse(DialogRequest r) {
                synchronized (alertQueue) {
                    if (r.followUp != null) {
                        try {
                            r.followUp.run();
                        } catch (Throwable e) {
                            XLog.logException(e);
                        }
                    }
                    alertDialog.dismiss();
                    alertQueue.remove(r);
                    showNextAlert();
                }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken first; used for the launch time report and the one-second splash minimum in
        // performLogin.
        startTime = System.currentTimeMillis();
        // Saved state is deliberately not passed on, so fragments are never restored by the
        // system; performLogin decides what to show after every creation.
        super.onCreate(null);
        handler = new Handler();
        setContentView(R.layout.activity_main);
        fragmentContainer = (FrameLayout) findViewById(R.id.activity_main_fragment_container);
        rootLayout = (FrameLayout) findViewById(R.id.activity_main);
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        // The edge gesture stays off until setMenuTouchEnabled(true) is called.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
        slidingMenu.setBehindWidthRes(R.dimen.slidingmenu_width);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        slidingMenu.setFadeDegree(.35f);
        slidingMenu.setMenu(R.layout.container_slidingmenu);
        slidingMenu.setBehindScrollScale(0f);
        slidingMenu.setOnOpenListener(() -> BlankDialog.showBlankDialog(this));
        // The toast is added on top of the root layout and starts GONE. showNextPushToast treats
        // GONE as idle.
        pushToastView = getLayoutInflater().inflate(R.layout.toast_push, null);
        toastTextView = (TextView) pushToastView.findViewById(R.id.toast_push_textview);
        toastTextView.setTypeface(AvenirFonts.getMedium());
        pushToastView.setVisibility(View.GONE);
        rootLayout.addView(pushToastView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        GestureDetectorCompat g = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public final boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Animation pushAnimation = pushToastView.getAnimation();
                // Only an upward fling (negative velocityY) on a toast that has an animation
                // dismisses it.
                if (velocityY < 0 && pushAnimation != null) {
                    if (pushAnimation.getStartTime() != -1) {
                        // toastAnimating is true once the slide-out has begun, so a fling during
                        // it is ignored; otherwise the running animation is cancelled and
                        // replaced.
                        if (toastAnimating) return false;
                        pushAnimation.cancel();
                    }
                    // Slides from the current position up by the toast's own height (0 to -100%)
                    // in 350 ms.
                    TranslateAnimation slideTA = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f);
                    slideTA.setInterpolator(new AccelerateDecelerateInterpolator());
                    slideTA.setDuration(350);
                    slideTA.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public final void onAnimationStart(Animation a) {
                        }

                        @Override
                        public final void onAnimationRepeat(Animation a) {
                        }

                        @Override
                        public final void onAnimationEnd(Animation a) {
                            // The view must be GONE before showNextPushToast runs, or the next
                            // queued toast would be skipped. The next one follows 200 ms later.
                            pushToastView.setVisibility(View.GONE);
                            TaskExecutor.postToMainDelayed(ShowNextToastAfterFlingTask.create(ValmerixActivity.this), 200);
                            toastAnimating = false;
                        }
                    });
                    pushToastView.startAnimation(slideTA);
                    return true;
                }
                return false;
            }
        });
        pushToastView.setOnTouchListener(ActivityTouchListener.create(g));
        // The menu content is a MenuFragment placed in the sliding menu's own container.
        getSupportFragmentManager().beginTransaction().replace(R.id.slidingmenu_container, new MenuFragment()).commit();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The splash fades in over 1000 ms, matching the one-second minimum enforced in
        // performLogin.
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(R.drawable.transcluent), getResources().getDrawable(R.drawable.splashscreen_fadein)});
        rootLayout.setBackgroundDrawable(transitionDrawable);
        transitionDrawable.startTransition(1000);
        Crashlytics.setString("ActivityLaunchTime", (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * The push toast's touch listener (ActivityTouchListener): feeds the fling detector.
     */
    static boolean onTouchEvent(GestureDetectorCompat g, MotionEvent event) {
        return g.onTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In the background, pending notifications are cleared only for a logged-in user who has
        // some pending.
        TaskExecutor.executeAsync(ClearNotificationsTask.create());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        GcmReceiver.register(this);
        // Registration here and unregistration in onPause limit all onEvent handlers to the
        // resumed state. The sticky ActivityIsVisibleEvent is posted last and removed first.
        EventBus.getDefault().register(this);
        // Runs on every resume but decides nothing once a fragment is shown, because
        // currentFragment is then non-null.
        performLogin(false);
        ValmerixRepository repository = ValmerixRepository.getInstance();
        // The running flag keeps refreshTask from being submitted twice; onPause clears it so
        // the next resume starts it again.
        if (!repository.running) {
            repository.running = true;
            repository.executor.execute(repository.refreshTask);
        }
        EventBus.getDefault().postSticky(new ActivityIsVisibleEvent());
    }

    /**
     * onResume's background task (ClearNotificationsTask): clears the pending notifications.
     */
    static void clearNotifications() {
            if (ValmerixRepository.getInstance().getToken() != null) {
                int pendingCount = ValmerixRepository.getInstance().getPendingNotificationCount();
                if (pendingCount > 0) {
                    ValmerixRepository.getInstance().clearPendingNotifications(pendingCount);
                }
            }
    }

    /**
     * Performs auto- or manual login for the current session.
     *
     * @param forceReconnect Whether to run the login even if a fragment is already shown.
     */
    public final void performLogin(boolean forceReconnect) {
        // The whole screen decision runs under fragmentLock on the async executor, so overlapping
        // calls cannot both pick a first screen.
        runWithProgress(PerformLoginTask.create(this, forceReconnect), getString(R.string.loggingIn), true);
    }

    /**
     * performLogin's screen decision (PerformLoginTask), on the async executor.
     */
    final void performLoginInBackground(boolean forceReconnect) {
            synchronized (fragmentLock) {
                if (currentFragment == null || forceReconnect) {
                    boolean online = NetworkState.isConnected(this);
                    // Keep the splash screen visible for at least one second
                    long remaining = 1000L - (System.currentTimeMillis() - startTime);
                    // Example: created 300 ms ago gives a 700 ms sleep. On later calls remaining
                    // is negative and nothing sleeps.
                    if (remaining > 0L) {
                        try {
                            Thread.sleep(remaining);
                        } catch (InterruptedException e) {
                            XLog.logException(e);
                        }
                    }
                    Runnable gcmRegistration = GcmRegistrationTask.create();
                    // Token present: online with a valid session shows channel selection; online
                    // with a rejected session shows StartOfflineFragment; offline shows a
                    // network dialog and then StartOfflineFragment.
                    if (ValmerixRepository.getInstance().getToken() != null) {
                        if (online) {
                            if (ValmerixRepository.getInstance().reauthenticate()) {
                                ValmerixRepository.getInstance().onSessionRestored();
                                showFragment(ChannelSelectionFragment.class, null, R.anim.alpha_in, 0);
                                TaskExecutor.executeAsync(gcmRegistration);
                                return;
                            }
                            showFragment(StartOfflineFragment.class, null, R.anim.alpha_in, 0);
                            return;
                        }
                        showDialog(null, getString(R.string.networkUnavailable), null);
                        if (ValmerixRepository.getInstance().getToken() != null) {
                            showFragment(StartOfflineFragment.class, null, R.anim.alpha_in, 0);
                            return;
                        }
                    }
                    // No token: the intro video comes first if it was never watched, the login
                    // screen after a manual logout, and otherwise a guest account is created
                    // automatically.
                    if (!Framework.getPreferences().getBoolean("didWatchIntroVideo", false)) {
                        showFragment(IntroVideoFragment.class, null);
                    } else if (ValmerixRepository.getInstance().preferences.getBoolean("didManualLogout", false)) {
                        showFragment(LoginFragment.class, null, R.anim.alpha_in, 0);
                    } else {
                        ValmerixRepository repository = ValmerixRepository.getInstance();
                        // Created on the io scheduler. On success performLogin runs again with the
                        // new token. The follow-up's second ChannelSelectionFragment request is
                        // dropped by showFragmentDelayed if that screen is already on top. On
                        // error the login screen is shown.
                        Observable.create(subscriber -> repository.createGuestAccount(subscriber))
                                .subscribeOn(Schedulers.io())
                                .subscribe(new GuestAccountCreatedCallback(this, gcmRegistration), new GuestAccountFailedCallback(this));
                    }
                }
            }
    }

    /**
     * The push registration after a login (GcmRegistrationTask).
     */
    static void registerGcmIfNeeded() {
                    // Registration is redone only when the app's versionCode differs from the
                    // stored gcmRegisterVersionCode. The default -1 makes a first run always
                    // register. The loop stops at the first true from registerGcm.
                        ValmerixRepository repository = ValmerixRepository.getInstance();
                        try {
                            if (repository.getToken() != null) {
                                int registeredVersion = repository.preferences.getInt("gcmRegisterVersionCode", -1);
                                if (repository.gcmVersionCode != registeredVersion) {
                                    repository.unregisterGcm();
                                    // Up to three registration attempts
                                    for (int attempts = 3; attempts > 0 && !repository.registerGcm(); attempts--) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                            XLog.logException(e);
                        }
    }

    /**
     * The guest account exists (GuestAccountCreatedCallback, onNext): log in with it, then the guest
     * dialog.
     */
    final void onGuestAccountCreated(Runnable gcmRegistration) {
                                    performLogin(false);
                                    showDialog(getString(R.string.guestAccountCreatedInformationTitle),
                                            getString(R.string.guestAccountCreatedInformationContent), GuestDialogFollowUpTask.create(this, gcmRegistration));
    }

    /**
     * The guest dialog's follow-up (GuestDialogFollowUpTask): channel selection and push registration.
     */
    final void showChannelSelectionAndRegister(Runnable gcmRegistration) {
                                                showFragment(ChannelSelectionFragment.class, null, R.anim.alpha_in, 0);
                                                TaskExecutor.executeAsync(gcmRegistration);
    }

    /**
     * The guest account could not be created (GuestAccountFailedCallback, onError): the login screen.
     */
    final void onGuestAccountFailed() {
        showFragment(LoginFragment.class, null, R.anim.alpha_in, 0);
    }

    @Override
    protected void onPause() {
        // Reverses onResume. Clearing running lets the next resume restart the refresh task.
        EventBus.getDefault().removeStickyEvent(ActivityIsVisibleEvent.class);
        ValmerixRepository.getInstance().running = false;
        EventBus.getDefault().unregister(this);
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultListener listener = null;
        // Listeners are keyed by request code and held weakly; a collected listener is treated as
        // absent.
        synchronized (activityResultListeners) {
            WeakReference<ActivityResultListener> wr = activityResultListeners.get(requestCode);
            if (wr != null) listener = wr.get();
        }
        if (listener != null) {
            try {
                listener.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                XLog.logException(e);
            }
        } else {
            try {
                // Results without a live listener go to the Facebook session. Any exception,
                // including one from a missing active session, is only logged.
                Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
            } catch (Exception e) {
                XLog.logException(e);
            }
        }
    }

    /**
     * Interface for activity result listeners.
     */
    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Sets whether the left-hand menu can be open by pulling out from the left screen edge.
     *
     * @param enabled Whether to enable menu gesture.
     */
    public final void setMenuTouchEnabled(boolean enabled) {
        // TOUCHMODE_MARGIN also makes onBackPressed open the menu when there is nothing to go back
        // to.
        if (enabled) slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        else slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    /**
     * Sets the activity background with a transition.
     *
     * @param newBackgroundResource The new background resource id.
     */
    public final void setBackgroundWithTransition(int newBackgroundResource) {
        // Cross-fades from the previous background in 200 ms. The first call has nothing to fade
        // from and sets the background directly.
        synchronized (backgroundLock) {
            Drawable newBackground = getResources().getDrawable(newBackgroundResource);
            if (currentBackground != null) {
                TransitionDrawable td = new TransitionDrawable(new Drawable[]{currentBackground, newBackground});
                getWindow().setBackgroundDrawable(td);
                td.startTransition(200);
            } else {
                getWindow().setBackgroundDrawable(newBackground);
            }
            // The sliding menu content gets the same resource without a transition.
            slidingMenu.getContent().setBackgroundDrawable(getResources().getDrawable(newBackgroundResource));
            // Remembered as the starting layer of the next transition.
            currentBackground = newBackground;
        }
    }

    /**
     * Replaces the current fragment in the activity layout.
     *
     * @param fragmentClass The class of the fragment to be replaced.
     * @param args          The arguments to be passed to the fragment.
     */
    public final void showFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        // Always added to the back stack; returning to it uses alpha_in and alpha_out.
        showFragmentDelayed(fragmentClass, args, 0, 0, true, R.anim.alpha_out, R.anim.alpha_in);
    }

    /**
     * Replaces current fragment with new fragment instance of given class and bundle with animations and
     * pass to transition animations.
     *
     * @param fragmentClass Class type of new fragment
     * @param args          Arguments to pass to new Fragments constructor
     * @param enterAnim     Enter animation
     * @param exitAnim      Exit animation
     */
    public final void showFragment(Class<? extends Fragment> fragmentClass, Bundle args,
                                   int enterAnim, int exitAnim) {
        showFragmentDelayed(fragmentClass, args, enterAnim, exitAnim, true, R.anim.alpha_out,
                R.anim.alpha_in);
    }

    /**
     * Loads a new fragment with the given parameters on the main thread.
     *
     * @param fragmentClass  Class of the fragment to load.
     * @param args           Arguments to pass to the fragment.
     * @param enterAnim      ID of the enter animation.
     * @param exitAnim       ID of the exit animation.
     * @param includeInStack Whether to include the fragment in the backwards-navigation stack.
     * @param popExitAnim    Exit animation to use when returning to this fragment from the stack.
     * @param popEnterAnim   Enter animation to use when returning to this fragment from the stack.
     */
    public final void showFragmentDelayed(Class<? extends Fragment> fragmentClass, Bundle args,
                                          int enterAnim, int exitAnim, boolean includeInStack, int popExitAnim,
                                          int popEnterAnim) {
        // Posted to the main thread, so it may be called from background tasks such as
        // performLogin.
        TaskExecutor.postToMain(StartScreen.create(this, fragmentClass, args, enterAnim, exitAnim, includeInStack, popExitAnim, popEnterAnim));
    }

    /**
     * showFragmentDelayed's transaction (StartScreen), on the main thread.
     */
    final void startScreenInternal(Class<? extends Fragment> fragmentClass, Bundle args,
                                          int enterAnim, int exitAnim, boolean includeInStack, int popExitAnim,
                                          int popEnterAnim) {
            if (fragmentClass != null) {
                synchronized (fragmentStack) {
                    FragmentEntry top = getTopFragmentEntry();
                    // A request for the same class as the top entry with both args null or equal
                    // bundles is ignored, so repeated requests do not stack duplicates.
                    if (top != null && top.fragmentClass != null && top.fragmentClass.equals(fragmentClass)
                            && (top.args == null && args == null || BundleUtils.bundlesEqual(top.args, args))) {
                        return;
                    }
                    // The stack stores the result of BundleUtils.deepCopyBundle, not the bundle
                    // handed to the fragment.
                    Bundle argsCopy = args != null ? BundleUtils.deepCopyBundle(args) : null;
                    Fragment fragment;
                    try {
                        // Requires a public no-argument constructor. On failure an error dialog is
                        // shown and the stack is left unchanged.
                        fragment = fragmentClass.newInstance();
                    } catch (Exception e) {
                        XLog.logExceptionWithMessage("Instantiating fragment " + fragmentClass.getName()
                                + " failed with exception.", e);
                        showDialog(getString(R.string.oops), getString(R.string.internalAppError), null);
                        return;
                    }
                    if (args != null) {
                        fragment.setArguments(args);
                    }
                    // Replaces the splash transition background with the default one.
                    fragmentContainer.setVisibility(View.VISIBLE);
                    rootLayout.setBackgroundResource(R.drawable.background_default);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(enterAnim, exitAnim);
                    transaction.replace(R.id.activity_main_fragment_container, fragment, fragmentClass.getName());
                    // Allowing state loss keeps a late post after onSaveInstanceState from
                    // throwing; such a transaction may be lost.
                    transaction.commitAllowingStateLoss();
                    currentFragment = fragment;
                    // Every shown fragment is pushed, even with includeInStack false; the flag
                    // only makes showPreviousFragment skip it. The pop animations become the
                    // entry's enter and exit animations.
                    fragmentStack.add(new FragmentEntry(fragmentClass, argsCopy, includeInStack, popEnterAnim,
                            popExitAnim));
                }
                // Posted after the stack lock is released.
                EventBus.getDefault().post(new FragmentChangedEvent());
            } else {
                XLog.error("switchFragment was called without argument.");
            }
    }

    /**
     * A simple object to store fragment data on the navigation stack.
     */
    public static final class FragmentEntry {
        /**
         * enterAnim and exitAnim hold the animations used when navigating back to this entry.
         * addToStack false means the entry is only skipped, never removed, by backward navigation.
         */
        public final Class<? extends Fragment> fragmentClass;
        final Bundle args;
        final boolean addToStack;
        final int enterAnim;
        final int exitAnim;

        private FragmentEntry(Class<? extends Fragment> f, Bundle args, boolean addToStack, int enterAnim, int exitAnim) {
            this.fragmentClass = f;
            this.args = args;
            this.addToStack = addToStack;
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
        }
    }

    @Override
    public void onBackPressed() {
        synchronized (fragmentStack) {
            // With the menu open, back finishes the activity.
            if (slidingMenu.isMenuShowing()) finish();
            else {
                Fragment fragment = currentFragment;
                if (fragment != null && (fragment instanceof BackPressHandler)) {
                    try {
                        // A fragment implementing BackPressHandler whose onBackPressed returns true
                        // consumes the back press. If the check throws, normal navigation
                        // continues.
                        if (((BackPressHandler) fragment).onBackPressed()) {
                            return;
                        }
                    } catch (Throwable e) {
                        XLog.logException(e);
                    }
                }
                if (!showPreviousFragment()) {
                    // Nothing to go back to: the menu opens if the edge gesture is enabled;
                    // otherwise the default behaviour runs.
                    if (slidingMenu.getTouchModeAbove() == SlidingMenu.TOUCHMODE_MARGIN) {
                        slidingMenu.showMenu(true);
                    } else super.onBackPressed();
                }
            }
        }
    }

    /**
     * Returns the current fragment entry.
     *
     * @return FragmentEntry of the current top fragment or null, if there is none.
     */
    public final FragmentEntry getTopFragmentEntry() {
        // Returns null on an empty stack. The lock is reentrant, so callers already holding it may
        // call this.
        synchronized (fragmentStack) {
            FragmentEntry entry = null;
            if (fragmentStack.size() > 0) {
                entry = fragmentStack.get(fragmentStack.size() - 1);
            }
            return entry;
        }
    }

    /**
     * Logout event.
     *
     * @param ev LogoutEvent.
     */
    public void onEvent(LogoutEvent ev) {
        if (ev != null) {
            try {
                // Held under sessionLock, so a logout waits for a running FacebookLoginRunnable.
                // Clearing the token makes the next Facebook login start fresh.
                synchronized (sessionLock) {
                    Session activeSession = Session.getActiveSession();
                    if (activeSession != null) {
                        activeSession.closeAndClearTokenInformation();
                    }
                }
            } catch (Exception e) {
                XLog.logException(e);
            }
        }
    }

    /**
     * Shows an error dialog for the given error; throttled errors are shown at most every 15 seconds.
     *
     * @param ev ErrorEvent.
     */
    public void onEvent(ErrorEvent ev) {
        // Network errors are shown at most once per 15000 ms; for example, a second one 10 s after
        // the first is dropped, one at 16 s is shown. Other errors are always shown and do not
        // restart the interval.
        if (ev == null || (ev.isNetworkError() && System.currentTimeMillis() - lastErrorTime < 15000))
            return;
        if (ev.isNetworkError()) lastErrorTime = System.currentTimeMillis();
        String errorMessage = null;
        if (ev.throwable != null) {
            // Only ApiException, java.net or android.net exceptions and Jackson parse errors get a
            // message. Anything else still shows a dialog and plays the sound, with a null
            // message.
            String packageName = ev.throwable.getClass().getPackage().getName().toLowerCase();
            if (ev.throwable instanceof ApiException) {
                errorMessage = ev.throwable.getMessage();
            } else if (packageName.startsWith("java.net") || packageName.startsWith("android.net")) {
                errorMessage = getString(R.string.networkError);
            } else if (ev.throwable instanceof JsonMappingException
                    || ev.throwable instanceof JsonParseException) {
                errorMessage = getString(R.string.apiError);
            }
        }
        showDialog(null, errorMessage, null);
        playSound(R.raw.error_occurred);
    }

    /**
     * Shows channel selection if user has been logged out for being inactive.
     *
     * @param ev InactivityForceCheckoutEvent.
     */
    public void onEventMainThread(InactivityForceCheckoutEvent ev) {
        if (ev != null) {
            showFragment(ChannelSelectionFragment.class, null, R.anim.alpha_in, 0);
            showDialog(getString(R.string.autoCheckOutTitle),
                    getString(R.string.autoCheckOutMessageInactive), null);
        }
    }

    public void onEventMainThread(ForceLogoutEvent ev) {
        if (ev != null) {
            showFragment(LoginFragment.class, null, R.anim.slide_bottom_in, 0);
            showDialog(null, getString(R.string.autoLogoutMessage), null);
        }
    }

    /**
     * Receives a Gcm push event from the bus.
     */
    public void onEvent(GcmPushEvent ev) {
        if (ev != null) {
            // Runs on the main thread. No toast is shown when notificationId equals either of the
            // first two listed values. The third listed value selects the battle_request sound;
            // every other push uses received_chat_message.
            TaskExecutor.postToMain(PushEventRunnable.create(this, ev));
        }
    }

    /**
     * Queues the push's toast (onEvent(GcmPushEvent), on the main thread via PushEventRunnable).
     */
    final void handlePushEvent(GcmPushEvent ev) {
                Bundle pushExtras = ev.getPushExtras();
                if (pushExtras != null) {
                    String alertText = pushExtras.getString("alertText", "");
                    if (!pushExtras.containsKey("notificationId") || !"e5f321e21c821ac7380f499cbd5d74a6a11a4d55"
                            .equals(pushExtras.getString("notificationId"))
                            && !"d40f1aeaa2d492f778c4d5a8dfe6e86bb5f80759".equals(pushExtras.getString("notificationId"))) {
                        int soundResource = pushExtras.containsKey("notificationId")
                                && "f9b37a4e02873dc0be210bb15e9f650662f2e25e".equals(pushExtras.getString("notificationId"))
                                ? R.raw.battle_request : R.raw.received_chat_message;
                        synchronized (pushQueue) {
                            pushQueue.add(new PushNotification(soundResource, alertText));
                        }
                        showNextPushToast();
                        // Only while in a channel are the repository refresh and sync tasks
                        // restarted.
                        if (ValmerixRepository.getInstance().isInChannel()) {
                            TaskExecutor.executeAsync(new RefreshTasksRunnable(this));
                        }
                    }
                }
    }

    /**
     * Loads the profile of the given user and shows it in the profile dialog.
     *
     * @param userId     Id of the user whose profile is shown.
     * @param message    Text of the positive button, used together with followUpUi.
     * @param followUpUi Action of the positive button; null for the default button.
     */
    public final void showUserProfile(int userId, String message, Runnable followUpUi) {
        // Loads in the background under a progress overlay. When no user data comes back, no
        // dialog is shown at all.
        runWithProgress(LoadProfileTask.create(this, userId, message, followUpUi), getString(R.string.loadingProfile), true);
    }

    /**
     * showUserProfile's background load (LoadProfileTask).
     */
    final void loadProfile(int userId, String message, Runnable followUpUi) {
            UserData data = ValmerixRepository.getInstance().getUserData(userId);
            if (data != null) {
                TaskExecutor.postToMain(ShowProfileDialogTask.create(this, data, message, followUpUi));
            }
    }

    /**
     * Fills and shows the profile dialog (ShowProfileDialogTask, on the main thread).
     */
    final void showProfileDialog(UserData data, String message, Runnable followUpUi) {
                    synchronized (profileLock) {
                        // The controller is created lazily and reused; its previous dialog is
                        // dismissed before it is refilled.
                        if (profileController == null) {
                            profileController = new PlayerProfileController(this);
                        }
                        profileController.dialog.dismiss();
                        PlayerProfileController controller = profileController;
                        if (data != null) {
                            int userId = data.getUserId();
                            String username = data.getUsername();
                            String rankTitle = data.getRankTitle();
                            long points = data.getPoints();
                            String state = data.getState();
                            int age = data.getAge();
                            String profileImage = data.getProfileImage();
                            // The positive button carries followUpUi when given. On the user's own
                            // profile it is removed. Otherwise it gets the default profile action.
                            if (followUpUi != null) {
                                controller.dialog.setPositiveButton(message,
                                        RunThenDismissListener.create(controller, followUpUi));
                            } else if (ValmerixRepository.getInstance().getUserId() == userId) {
                                controller.dialog.setPositiveButton(null, null);
                            } else {
                                controller.dialog.setPositiveButton(
                                        controller.activity.getString(R.string.profileDialogPositiveButton).toUpperCase(),
                                        new InviteHandler(controller, data));
                            }
                            controller.dialog.setNegativeButton(
                                    controller.activity.getString(R.string.profileDialogNegativeButton).toUpperCase(),
                                    OpenProfileListener.create(controller, userId));
                            controller.dialog.setTitle(
                                    controller.activity.getString(R.string.profileDialogTitle, username).toUpperCase());
                            // Up to four lines in the order rank, points, state, age, skipping
                            // empty values. Slots left over are cleared. Example: no rank, 1
                            // point, a state and age 0 gives "1 point" and the state, with lines
                            // three and four cleared. Negative points are omitted.
                            ArrayList<String> lines = new ArrayList<String>();
                            if (rankTitle != null && rankTitle.length() > 0) {
                                lines.add(rankTitle);
                            }
                            if (points >= 0L) {
                                if (points == 1L) {
                                    lines.add("1 " + controller.activity.getString(R.string.point));
                                } else {
                                    lines.add(Long.toString(points) + " " + controller.activity.getString(R.string.points));
                                }
                            }
                            if (state != null && state.length() > 0) {
                                lines.add(state);
                            }
                            if (age > 0) {
                                lines.add(YearLabels.format(age));
                            }
                            if (lines.size() > 0) {
                                controller.profileView.setFirstText(lines.get(0));
                            } else {
                                controller.profileView.setFirstText(null);
                            }
                            if (lines.size() >= 2) {
                                controller.profileView.setSecondText(lines.get(1));
                            } else {
                                controller.profileView.setSecondText(null);
                            }
                            if (lines.size() >= 3) {
                                controller.profileView.setThirdText(lines.get(2));
                            } else {
                                controller.profileView.setThirdText(null);
                            }
                            if (lines.size() >= 4) {
                                controller.profileView.setFourthText(lines.get(3));
                            } else {
                                controller.profileView.setFourthText(null);
                            }
                            controller.profileView.loadImage(profileImage);
                        }
                        profileController.dialog.show();
                    }
    }

    /**
     * Shows the previous fragment
     * Must be called on the ui thread.
     *
     * @return True, if the fragment has been shown.
     */
    public final boolean showPreviousFragment() {
        // Walks down from the entry below the top and picks the first entry that fits the session.
        // Returns false, leaving the stack untouched, when the stack is empty, holds only one
        // entry, or nothing fits.
        synchronized (fragmentStack) {
            if (fragmentStack.size() == 0) return false;
            FragmentEntry top = getTopFragmentEntry();
            Class<? extends Fragment> currentFragment = top.fragmentClass;
            // Determine state of the session
            String token = ValmerixRepository.getInstance().getToken();
            // A 64-character token counts as authenticated; the same test appears in
            // FacebookLoginRunnable.
            boolean isAuthenticated = token != null && token.length() == 64;
            boolean isInChannel = ValmerixRepository.getInstance().isInChannel();
            FragmentEntry targetFragment = null;
            // Go back stack below the current entry until a suitable one is found
            for (int i = fragmentStack.size() - 2; i >= 0; i--) {
                FragmentEntry entry = fragmentStack.get(i);
                Class<? extends Fragment> fragment = entry.fragmentClass;
                boolean includeInStack = entry.addToStack;
                // Game and battle invite screens are never returned to.
                if (fragment == GameFragment.class || fragment == BattleInviteFragment.class)
                    includeInStack = false;
                if (!includeInStack) continue;
                // Check whether the session state is wrong
                boolean denyLogin = !isAuthenticated &&
                        fragment != LoginFragment.class && fragment != RegistrationFragment.class
                        && fragment != PasswordResetFragment.class && fragment != TermsOfServiceFragment.class;
                boolean denyChannel = isAuthenticated && (fragment == LoginFragment.class
                        || fragment == RegistrationFragment.class || fragment == PasswordResetFragment.class
                        || fragment == TermsOfServiceFragment.class);
                // The two flags cannot both be true, so this skips the four login-related screens
                // when authenticated and every other screen when not.
                if (denyLogin ^ denyChannel) continue;
                // In a channel, channel selection is skipped; outside one, channel, game and
                // battle invite screens are skipped.
                if ((isInChannel && fragment == ChannelSelectionFragment.class)
                        || (!isInChannel && (fragment == ChannelFragment.class
                        || fragment == GameFragment.class || fragment == BattleInviteFragment.class)))
                    continue;
                // Delete all stack entries that are higher than current
                for (int j = fragmentStack.size() - 1; j > i; j--) {
                    // Entries above the target are dropped, and the target becomes the new top.
                    // Skipped entries below it remain.
                    fragmentStack.remove(j);
                }
                targetFragment = entry;
                break;
            }
            if (targetFragment == null) return false;
            Bundle newArgs = null;
            if (targetFragment.args != null) {
                newArgs = BundleUtils.deepCopyBundle(targetFragment.args);
            }
            Fragment newFragment;
            try {
                newFragment = targetFragment.fragmentClass.newInstance();
            } catch (Exception e) {
                XLog.logExceptionWithMessage("Instantiating fragment " + targetFragment.fragmentClass.getName() +
                        " failed with exception.", e);
                showDialog(getString(R.string.oops), getString(R.string.internalAppError), null);
                return false;
            }
            if (newArgs != null) newFragment.setArguments(newArgs);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Leaving the profile screen always uses alpha_in and slide_bottom_out; otherwise the
            // target's stored animations apply.
            if (currentFragment.equals(ProfileFragment.class)) {
                transaction.setCustomAnimations(R.anim.alpha_in, R.anim.slide_bottom_out);
            } else {
                transaction.setCustomAnimations(targetFragment.enterAnim, targetFragment.exitAnim);
            }
            transaction.replace(R.id.activity_main_fragment_container, newFragment, targetFragment.fragmentClass.getName());
            // Plain commit, so this must run on the UI thread before state is saved.
            transaction.commit();
            this.currentFragment = newFragment;
            EventBus.getDefault().post(new FragmentChangedEvent());
            return true;
        }
    }

    /**
     * Plays the given raw sound resource if sounds are enabled in the user settings.
     *
     * @param soundResource Resource ID of the raw sound resource to play.
     */
    public final void playSound(int soundResource) {
        TaskExecutor.executeAsync(PlaySoundTask.create(this, soundResource));
    }

    /**
     * playSound's background check of the sound setting (PlaySoundTask).
     */
    final void playSoundIfEnabled(int soundResource) {
            boolean soundsEnabled = true;
            // A missing settings map or missing soundsEnabled entry means enabled. Only "true" or
            // "1" keep sounds on once the entry exists.
            Map<String, UserInformation> settings = ValmerixRepository.getInstance().getUserInformation();
            if (settings != null && settings.containsKey("soundsEnabled")) {
                UserInformation information = settings.get("soundsEnabled");
                soundsEnabled = "true".equals(information.getValue()) || "1".equals(information.getValue());
            }
            if (soundsEnabled) {
                TaskExecutor.postToMain(new SoundRunnable(this, soundResource));
            }
    }

    /**
     * Opens the Facebook session or refreshes its permissions.
     */
    final void loginWithFacebook() {
        // Resetting the flag lets the callback ask for permissions once more during this login.
        facebookPermissionRequested = false;
        facebookPending = false;
        Session activeSession = Session.getActiveSession();
        // An unclosed session is reused: opened for read with both permissions if it is not yet
        // open, otherwise its permissions are refreshed and the callback re-checks them. With no
        // session, or a closed one, a new session is opened with the login UI allowed.
        if (activeSession != null && !activeSession.isClosed()) {
            if (!activeSession.isOpened()) {
                activeSession.openForRead(new Session.OpenRequest(this).setPermissions("public_profile", "email")
                        .setCallback(facebookCallback));
            } else {
                activeSession.refreshPermissions();
            }
        } else {
            Session.openActiveSession(this, true, facebookCallback);
        }
    }

    /**
     * Shows an invisible full-screen dialog that swallows touches for a short moment.
     */
    final void blockTouchesBriefly() {
        // A transparent, undimmed full-screen dialog takes touches for 30 ms, then dismisses
        // itself.
        Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(new View(this));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().dimAmount = 0.0F;
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
        TaskExecutor.postToMainDelayed(DialogDismissTask.create(dialog), 30L);
    }

    /**
     * Ends blockTouchesBriefly (DialogDismissTask).
     */
    static void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }

    /**
     * Simple class to represent a cached dialog request.
     */
    static final class DialogRequest {
        final Runnable followUp;
        final String title;
        final String message;

        DialogRequest(String title, String message, Runnable followUp) {
            this.followUp = followUp;
            this.title = title;
            this.message = message;
        }
    }

    /**
     * Shows the next item in the toast queue.
     */
    final void showNextPushToast() {
        // Only one toast is shown at a time. Others wait in FIFO order and are started by the end
        // handler 200 ms after the previous one hides.
        if (pushToastView.getVisibility() == View.GONE) {
            PushNotification n = null;
            synchronized (pushQueue) {
                if (pushQueue.size() > 0) {
                    n = pushQueue.get(0);
                    pushQueue.remove(0);
                }
            }
            if (n != null) {
                toastTextView.setText(n.message);
                pushToastView.setVisibility(View.VISIBLE);
                // Slides in from -100% of its height in 350 ms. The reversed repeat slides it out
                // again.
                TranslateAnimation slideTA = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                slideTA.setInterpolator(new AccelerateDecelerateInterpolator());
                slideTA.setDuration(350);
                slideTA.setRepeatCount(1);
                slideTA.setRepeatMode(Animation.REVERSE);
                slideTA.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationStart(Animation a) {
                    }

                    @Override
                    public final void onAnimationRepeat(Animation a) {
                        // The reverse pass starts after a 3000 ms offset, so the toast stays about
                        // 3 s. Total is about 350 + 3000 + 350 = 3700 ms.
                        a.setStartOffset(3000);
                        // Set when the slide-out begins; an upward fling is ignored from then on.
                        TaskExecutor.scheduleBackground(ToastAnimatingTask.create(ValmerixActivity.this), 3000);
                    }

                    @Override
                    public final void onAnimationEnd(Animation a) {
                        pushToastView.setVisibility(View.GONE);
                        TaskExecutor.postToMainDelayed(ShowNextToastTask.create(ValmerixActivity.this), 200);
                        toastAnimating = false;
                    }
                });
                pushToastView.startAnimation(slideTA);
                // The sound plays when the toast appears, subject to the user's sound setting.
                playSound(n.soundRes);
            }
        }
    }

    /**
     * Queued push notification: sound resource and message.
     */
    private static final class PushNotification {
        /**
         * soundRes is a raw resource id passed to playSound.
         */
        int soundRes;
        String message;

        public PushNotification(int soundResource, String message) {
            this.soundRes = soundResource;
            this.message = message;
        }
    }

}
