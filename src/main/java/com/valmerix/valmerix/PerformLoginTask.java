/*
 * Runnable wrapper that lets performLoginInBackground be posted or scheduled for one activity.
 */
package com.valmerix.valmerix;

/**
 * Defers performLoginInBackground with the flag captured at creation. Every run passes that same value.
 */
final class PerformLoginTask implements Runnable {
  private final ValmerixActivity activity;
  private final boolean forceReconnect;

  private PerformLoginTask(ValmerixActivity activity, boolean forceReconnect) {
    this.activity = activity;
    this.forceReconnect = forceReconnect;
  }

  public static Runnable create(ValmerixActivity activity, boolean forceReconnect) {
    return new PerformLoginTask(activity, forceReconnect);
  }

  @Override
  public void run() {
    // The flag is final, so a run with the other value needs a separate task from create(activity,
    // false) or create(activity, true).
    activity.performLoginInBackground(forceReconnect);
  }
}
