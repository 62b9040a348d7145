package com.valmerix.valmerix;

/**
 * Defers showProgressAndRun with the message, follow-up and flag captured at create time. Running it
 * again repeats the same call.
 */
final class ActivityStringBooleanTask implements Runnable {
  private final ValmerixActivity activity;
  private final String message;
  private final Runnable followUp;
  private final boolean b;

  private ActivityStringBooleanTask(ValmerixActivity activity, String message, Runnable followUp,
      boolean b) {
    this.activity = activity;
    this.message = message;
    this.followUp = followUp;
    this.b = b;
  }

  public static Runnable create(ValmerixActivity activity, String message, Runnable followUp,
      boolean b) {
    return new ActivityStringBooleanTask(activity, message, followUp, b);
  }

  @Override
  public void run() {
    activity.showProgressAndRun(message, followUp, b);
  }
}
