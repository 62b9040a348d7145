package com.valmerix.valmerix;

/**
 * Defers performLoginInBackground with the flag captured at creation. Every run passes that same value.
 */
final class ActivityBooleanTask implements Runnable {
  private final ValmerixActivity activity;
  private final boolean b;

  private ActivityBooleanTask(ValmerixActivity activity, boolean b) {
    this.activity = activity;
    this.b = b;
  }

  public static Runnable create(ValmerixActivity activity, boolean b) {
    return new ActivityBooleanTask(activity, b);
  }

  @Override
  public void run() {
    activity.performLoginInBackground(b);
  }
}
