package com.valmerix.valmerix;

/**
 * Runs showNextPushToast on the owner (posted when a flung push toast has slid out).
 */
final class InnerTaskRunnerA implements Runnable {

  private final ValmerixActivity owner;

  private InnerTaskRunnerA(ValmerixActivity owner) {this.owner = owner;}

  public static Runnable create(ValmerixActivity owner) {
    return new InnerTaskRunnerA(owner);
  }

  @Override
  public final void run() {
    owner.showNextPushToast();
  }
}
