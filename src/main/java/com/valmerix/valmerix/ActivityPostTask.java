package com.valmerix.valmerix;

final class ActivityPostTask implements Runnable {
  /**
   * Stateless shared instance. create always returns this same object.
   */
  private static final ActivityPostTask instance = new ActivityPostTask();

  private ActivityPostTask() {
  }

  public static Runnable create() {
    return instance;
  }

  @Override
  public void run() {
    ValmerixActivity.runPostTask();
  }
}
