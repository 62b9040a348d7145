/*
 * Logs in or links a Facebook account on a background thread while holding
 * ValmerixActivity.sessionLock, so it cannot overlap the activity's other Facebook session
 * handling. An authenticated user only links the access token, and a FacebookConnectStatusEvent
 * reports the result. Otherwise a server-side Facebook login either opens channel selection and
 * starts push registration, or passes the session to SessionCloseTask on failure.
 */
package com.valmerix.valmerix;

import com.facebook.Session;
import com.valmerix.valmerix.event.FacebookConnectStatusEvent;
import com.valmerix.valmerix.battle.lobby.ChannelSelectionFragment;

import de.greenrobot.event.EventBus;
import de.rensalio.android.framework.async.TaskExecutor;

/**
 * Runnable to perform a Facebook log in.
 */
final class FacebookLoginRunnable implements Runnable {

    private final ValmerixActivity activity;
    private final String accessToken;
    private final Session session;

    FacebookLoginRunnable(ValmerixActivity activity, String accessToken, Session session) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.session = session;
    }

    @Override
    public final void run() {
        synchronized (ValmerixActivity.sessionLock) {
            String token = ValmerixRepository.getInstance().getToken();
            // A stored token counts as authenticated only when it is exactly 64 characters long; a
            // null token or any other length takes the login branch.
            boolean isAuthenticated = token != null && token.length() == 64;
            if (isAuthenticated) {
                // Already authenticated
                if (ValmerixRepository.getInstance().facebookConnect(accessToken)) {
                    EventBus.getDefault().post(
                            new FacebookConnectStatusEvent(FacebookConnectStatusEvent.FacebookConnectStatus.CONNECTED));
                } else {
                    EventBus.getDefault().post(
                            new FacebookConnectStatusEvent(FacebookConnectStatusEvent.FacebookConnectStatus.FAIL));
                }
            } else {
                // If not authenticated yet, use server-side registration call
                if (ValmerixRepository.getInstance().facebookLogin(accessToken)) {
                    activity.showFragment(ChannelSelectionFragment.class, null, R.anim.alpha_in,
                            R.anim.slide_bottom_out);
                    // The anonymous Runnable below can only capture final locals, so the attempt
                    // count lives in a mutable field of this holder.
                    final class RetryCounter {
                        int count = 0;
                    }
                    final RetryCounter counter = new RetryCounter();
                    TaskExecutor.executeAsync(new Runnable() {

                        @Override
                        public final void run() {
                            counter.count++;
                            // The count rises before the check, so registration is tried at most
                            // three times. A failure on attempt 1 or 2 reschedules this same
                            // Runnable after 10000, and attempt 3 stops whatever the result.
                            if (!ValmerixRepository.getInstance().registerGcm() && counter.count < 3) {
                                TaskExecutor.scheduleAsync(this, 10000);
                            }
                        }
                    });
                } else {
                    TaskExecutor.postToMain(new SessionCloseTask(session));
                }
            }
        }
    }

}
