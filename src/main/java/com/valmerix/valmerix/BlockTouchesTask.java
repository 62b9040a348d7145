/*
 * Each create call returns a new task bound to the given activity, which the task keeps
 * referencing until it is dropped.
 */
package com.valmerix.valmerix;

/**
 * Runnable that calls blockTouchesBriefly on the captured activity when run.
 */
public final class BlockTouchesTask implements Runnable {
  private final ValmerixActivity activity;

  private BlockTouchesTask(ValmerixActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ValmerixActivity activity) {
    return new BlockTouchesTask(activity);
  }

  @Override
  public void run() {
    activity.blockTouchesBriefly();
  }
}
