/*
 * Runnable wrapper that lets queueDialog be posted or scheduled on one activity.
 */
package com.valmerix.valmerix;

/**
 * Defers queueDialog with both strings and the follow-up, in the order they
 * were given to create.
 */
final class ShowDialogTask implements Runnable {
  private final ValmerixActivity activity;
  private final String title;
  private final String message;
  private final Runnable followUp;

  private ShowDialogTask(ValmerixActivity activity, String title, String message,
      Runnable followUp) {
    this.activity = activity;
    this.title = title;
    this.message = message;
    this.followUp = followUp;
  }

  public static Runnable create(ValmerixActivity activity, String title, String message,
      Runnable followUp) {
    return new ShowDialogTask(activity, title, message, followUp);
  }

  @Override
  public void run() {
    // Title and message are both Strings, so swapping them at create compiles but swaps them in
    // the dialog; the follow-up is passed on, not run here.
    activity.queueDialog(title, message, followUp);
  }
}
