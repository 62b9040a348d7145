/*
 * Runnable wrapper that lets loadProfile be posted or scheduled with fixed arguments.
 */
package com.valmerix.valmerix;

/**
 * Defers loadProfile on the activity. User id, message and follow-up are captured at create time
 * and passed unchanged.
 */
final class LoadProfileTask implements Runnable {
  private final ValmerixActivity activity;
  private final int userId;
  private final String message;
  private final Runnable followUp;

  private LoadProfileTask(ValmerixActivity activity, int userId,
      String message, Runnable followUp) {
    this.activity = activity;
    this.userId = userId;
    this.message = message;
    this.followUp = followUp;
  }

  public static Runnable create(ValmerixActivity activity, int userId, String message,
      Runnable followUp) {
    return new LoadProfileTask(activity, userId, message, followUp);
  }

  @Override
  public void run() {
    // All four values were fixed by create, so running the task twice loads the same user id with
    // the same message and follow-up both times.
    activity.loadProfile(userId, message, followUp);
  }
}
