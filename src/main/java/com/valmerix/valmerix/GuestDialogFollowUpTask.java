/*
 * Runnable wrapper that holds an activity and a follow-up until run. The follow-up is not run here
 * but handed to showChannelSelectionAndRegister, and each create builds a new instance.
 */
package com.valmerix.valmerix;

/**
 * Defers showChannelSelectionAndRegister on the activity, passing the follow-up captured at create time.
 */
final class GuestDialogFollowUpTask implements Runnable {
  private final ValmerixActivity activity;
  private final Runnable followUp;

  private GuestDialogFollowUpTask(ValmerixActivity activity, Runnable followUp) {
    this.activity = activity;
    this.followUp = followUp;
  }

  public static Runnable create(ValmerixActivity activity, Runnable followUp) {
    return new GuestDialogFollowUpTask(activity, followUp);
  }

  @Override
  public void run() {
    activity.showChannelSelectionAndRegister(followUp);
  }
}
