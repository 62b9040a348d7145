package com.valmerix.valmerix;

/**
 * Runnable that calls loginWithFacebook on the captured activity when run.
 */
public final class ActivityUpdateTask implements Runnable {
  private final ValmerixActivity activity;

  private ActivityUpdateTask(ValmerixActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ValmerixActivity activity) {
    return new ActivityUpdateTask(activity);
  }

  @Override
  public void run() {
    activity.loginWithFacebook();
  }
}
