/*
 * Runnable wrapper for showProgressAndRun that holds an activity, a message, an inner task and an
 * important flag.
 */
package com.valmerix.valmerix;

/**
 * Defers showProgressAndRun with the message, task and flag captured at create time. Running it
 * again repeats the same call.
 */
final class RunWithProgressTask implements Runnable {
  private final ValmerixActivity activity;
  private final String message;
  private final Runnable task;
  private final boolean important;

  private RunWithProgressTask(ValmerixActivity activity, String message, Runnable task,
      boolean important) {
    this.activity = activity;
    this.message = message;
    this.task = task;
    this.important = important;
  }

  public static Runnable create(ValmerixActivity activity, String message, Runnable task,
      boolean important) {
    return new RunWithProgressTask(activity, message, task, important);
  }

  @Override
  public void run() {
    // The inner task is not run here; showProgressAndRun receives it between the message and the
    // flag.
    activity.showProgressAndRun(message, task, important);
  }
}
