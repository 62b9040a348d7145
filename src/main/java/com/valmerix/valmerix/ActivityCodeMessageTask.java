package com.valmerix.valmerix;

/**
 * Defers loadProfile on the activity. Code, message and follow-up are captured at create time
 * and passed unchanged.
 */
final class ActivityCodeMessageTask implements Runnable {
  private final ValmerixActivity activity;
  private final int code;
  private final String message;
  private final Runnable followUp;

  private ActivityCodeMessageTask(ValmerixActivity activity, int code,
      String message, Runnable followUp) {
    this.activity = activity;
    this.code = code;
    this.message = message;
    this.followUp = followUp;
  }

  public static Runnable create(ValmerixActivity activity, int code, String message,
      Runnable followUp) {
    return new ActivityCodeMessageTask(activity, code, message, followUp);
  }

  @Override
  public void run() {
    activity.loadProfile(code, message, followUp);
  }
}
