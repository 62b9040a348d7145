/*
 * Facebook Session status callback that forwards each state change, with its session and any
 * exception, to the activity's onSessionStateChange, keeping a strong reference to that activity.
 */
package com.valmerix.valmerix;

import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback implements Session.StatusCallback {
  private final ValmerixActivity activity;

  private FacebookSessionCallback(ValmerixActivity activity) {
    this.activity = activity;
  }

  public static Session.StatusCallback create(ValmerixActivity activity) {
    return new FacebookSessionCallback(activity);
  }

  @Override
  public void call(Session session, SessionState status, Exception exception) {
    activity.onSessionStateChange(session, status, exception);
  }
}
