package com.valmerix.valmerix;

/**
 * Defers playSoundIfEnabled with the code captured at creation. Every run passes that same
 * code.
 */
final class ActivityIntTask implements Runnable {
  private final ValmerixActivity activity;
  private final int code;

  private ActivityIntTask(ValmerixActivity activity, int code) {
    this.activity = activity;
    this.code = code;
  }

  public static Runnable create(ValmerixActivity activity, int code) {
    return new ActivityIntTask(activity, code);
  }

  @Override
  public void run() {
    activity.playSoundIfEnabled(code);
  }
}
