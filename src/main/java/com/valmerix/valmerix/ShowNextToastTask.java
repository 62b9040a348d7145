/*
 * Each create returns a new task bound to one activity, and every run calls showNextPushToast on
 * it with no arguments.
 */
package com.valmerix.valmerix;

/**
 * Runs showNextPushToast on the owner (posted when a push toast has slid out).
 */
final class ShowNextToastTask implements Runnable {

  private final ValmerixActivity owner;

  private ShowNextToastTask(ValmerixActivity owner) {this.owner = owner;}

  public static Runnable create(ValmerixActivity owner) {
    return new ShowNextToastTask(owner);
  }

  @Override
  public final void run() {
    owner.showNextPushToast();
  }
}
