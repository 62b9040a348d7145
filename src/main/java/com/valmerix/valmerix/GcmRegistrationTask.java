/*
 * Runnable wrapper for the static ValmerixActivity.registerGcmIfNeeded, so the call can be posted
 * or scheduled.
 */
package com.valmerix.valmerix;

final class GcmRegistrationTask implements Runnable {
  /**
   * Stateless shared instance. create always returns this same object.
   */
  private static final GcmRegistrationTask instance = new GcmRegistrationTask();

  private GcmRegistrationTask() {
  }

  public static Runnable create() {
    return instance;
  }

  @Override
  public void run() {
    ValmerixActivity.registerGcmIfNeeded();
  }
}
