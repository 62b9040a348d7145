/*
 * Each create returns a new task bound to one activity, so loginWithFacebook can be posted or
 * scheduled; the activity stays referenced until the task is dropped.
 */
package com.valmerix.valmerix;

/**
 * Runnable that calls loginWithFacebook on the captured activity when run.
 */
public final class LoginWithFacebookTask implements Runnable {
  private final ValmerixActivity activity;

  private LoginWithFacebookTask(ValmerixActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ValmerixActivity activity) {
    return new LoginWithFacebookTask(activity);
  }

  @Override
  public void run() {
    activity.loginWithFacebook();
  }
}
