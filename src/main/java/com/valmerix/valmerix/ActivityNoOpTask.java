package com.valmerix.valmerix;

final class ActivityNoOpTask implements Runnable {
  /**
   * One shared instance, since the task holds no state. create always returns it.
   */
  private static final ActivityNoOpTask instance = new ActivityNoOpTask();

  private ActivityNoOpTask() {
  }

  public static Runnable create() {
    return instance;
  }

  @Override
  public void run() {
    ValmerixActivity.runNoOpTask();
  }
}
