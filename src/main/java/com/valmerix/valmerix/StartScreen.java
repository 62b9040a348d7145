/*
 * Packages one screen start as a Runnable that can be posted elsewhere. The create factory is the
 * only way in, and run makes exactly one forwarding call to the activity's startScreenInternal.
 */
package com.valmerix.valmerix;

import android.os.Bundle;

/**
 * Deferred call to ValmerixActivity.startScreenInternal. Every argument is captured when the task
 * is created, so the screen can be started later with exactly those values.
 */
final class StartScreen implements Runnable {

  private final ValmerixActivity activity;
  private final Class fragmentClass;
  private final Bundle args;
  private final int enterAnim;
  private final int exitAnim;
  private final boolean includeInStack;
  private final int popExitAnim;
  private final int popEnterAnim;

  private StartScreen(ValmerixActivity activity, Class fragmentClass, Bundle args, int enterAnim, int exitAnim, boolean includeInStack, int popExitAnim, int popEnterAnim) {
    this.activity = activity;
    this.fragmentClass = fragmentClass;
    this.args = args;
    this.enterAnim = enterAnim;
    this.exitAnim = exitAnim;
    this.includeInStack = includeInStack;
    this.popExitAnim = popExitAnim;
    this.popEnterAnim = popEnterAnim;
  }

  /**
   * Returns the task typed as Runnable, so callers can post it without depending on this class.
   */
  public static Runnable create(ValmerixActivity activity, Class fragmentClass, Bundle args, int enterAnim, int exitAnim, boolean includeInStack, int popExitAnim, int popEnterAnim) {
    return new StartScreen(activity, fragmentClass, args, enterAnim, exitAnim, includeInStack, popExitAnim, popEnterAnim);
  }

  @Override
  public final void run() {
    // Arguments are forwarded in the same order create takes them, with popExitAnim before
    // popEnterAnim; reordering only one of the two lists would swap the pop animations.
    activity.startScreenInternal(fragmentClass, args, enterAnim, exitAnim, includeInStack, popExitAnim, popEnterAnim);
  }
}
