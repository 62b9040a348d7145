/*
 * Runnable wrapper that lets showProfileDialog be posted or scheduled on one activity.
 */
package com.valmerix.valmerix;

import com.valmerix.valmerix.model.UserData;

/**
 * Defers showProfileDialog on the activity with the user data, message and follow-up captured
 * at create time. The references are stored as given.
 */
final class ShowProfileDialogTask implements Runnable {
  private final ValmerixActivity activity;
  private final UserData data;
  private final String message;
  private final Runnable followUp;

  private ShowProfileDialogTask(ValmerixActivity activity, UserData data, String message,
      Runnable followUp) {
    this.activity = activity;
    this.data = data;
    this.message = message;
    this.followUp = followUp;
  }

  public static Runnable create(ValmerixActivity activity, UserData data, String message,
      Runnable followUp) {
    return new ShowProfileDialogTask(activity, data, message, followUp);
  }

  @Override
  public void run() {
    // The UserData reference is stored rather than copied, so changes made to that object after
    // create are visible when this call runs.
    activity.showProfileDialog(data, message, followUp);
  }
}
