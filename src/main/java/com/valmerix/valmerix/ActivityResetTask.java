package com.valmerix.valmerix;

/**
 * Runnable that calls blockTouchesBriefly on the captured activity when run.
 */
public final class ActivityResetTask implements Runnable {
  private final ValmerixActivity activity;

  private ActivityResetTask(ValmerixActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ValmerixActivity activity) {
    return new ActivityResetTask(activity);
  }

  @Override
  public void run() {
    activity.blockTouchesBriefly();
  }
}
