package com.valmerix.valmerix;

/**
 * Defers showChannelSelectionAndRegister on the activity, passing the follow-up captured at create time.
 */
final class ActivityRunnableTask implements Runnable {
  private final ValmerixActivity activity;
  private final Runnable followUp;

  private ActivityRunnableTask(ValmerixActivity activity, Runnable followUp) {
    this.activity = activity;
    this.followUp = followUp;
  }

  public static Runnable create(ValmerixActivity activity, Runnable followUp) {
    return new ActivityRunnableTask(activity, followUp);
  }

  @Override
  public void run() {
    activity.showChannelSelectionAndRegister(followUp);
  }
}
