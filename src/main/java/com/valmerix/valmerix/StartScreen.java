package com.valmerix.valmerix;

import android.os.Bundle;

/**
 * Deferred call to ValmerixActivity.startScreenInternal. Every argument is captured when the task
 * is created, so the screen can be started later with exactly those values.
 */
final class StartScreen implements Runnable {

  private final ValmerixActivity activity;
  private final Class activityClass;
  private final Bundle extras;
  private final int enterAnim;
  private final int exitAnim;
  private final boolean clearTop;
  private final int flags;
  private final int requestCode;

  private StartScreen(ValmerixActivity activity, Class activityClass, Bundle extras, int enterAnim, int exitAnim, boolean clearTop, int flags, int requestCode) {
    this.activity = activity;
    this.activityClass = activityClass;
    this.extras = extras;
    this.enterAnim = enterAnim;
    this.exitAnim = exitAnim;
    this.clearTop = clearTop;
    this.flags = flags;
    this.requestCode = requestCode;
  }

  /**
   * The task is returned as a plain Runnable, so callers depend only on that interface.
   */
  public static Runnable create(ValmerixActivity activity, Class activityClass, Bundle extras, int enterAnim, int exitAnim, boolean clearTop, int flags, int requestCode) {
    return new StartScreen(activity, activityClass, extras, enterAnim, exitAnim, clearTop, flags, requestCode);
  }

  @Override
  public final void run() {
    activity.startScreenInternal(activityClass, extras, enterAnim, exitAnim, clearTop, flags, requestCode);
  }
}
