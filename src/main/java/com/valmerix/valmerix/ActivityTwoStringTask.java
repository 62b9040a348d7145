package com.valmerix.valmerix;

/**
 * Defers queueDialog with both strings and the follow-up, in the order they
 * were given to create.
 */
final class ActivityTwoStringTask implements Runnable {
  private final ValmerixActivity activity;
  private final String message;
  private final String s;
  private final Runnable followUp;

  private ActivityTwoStringTask(ValmerixActivity activity, String message, String s,
      Runnable followUp) {
    this.activity = activity;
    this.message = message;
    this.s = s;
    this.followUp = followUp;
  }

  public static Runnable create(ValmerixActivity activity, String message, String s,
      Runnable followUp) {
    return new ActivityTwoStringTask(activity, message, s, followUp);
  }

  @Override
  public void run() {
    activity.queueDialog(message, s, followUp);
  }
}
