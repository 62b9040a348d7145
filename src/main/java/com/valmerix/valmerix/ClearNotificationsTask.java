/*
 * Runnable wrapper for the static ValmerixActivity.clearNotifications, so the call can be posted
 * or scheduled without an activity reference.
 */
package com.valmerix.valmerix;

final class ClearNotificationsTask implements Runnable {
  /**
   * One shared instance, since the task holds no state. create always returns it.
   */
  private static final ClearNotificationsTask instance = new ClearNotificationsTask();

  private ClearNotificationsTask() {
  }

  public static Runnable create() {
    return instance;
  }

  @Override
  public void run() {
    ValmerixActivity.clearNotifications();
  }
}
