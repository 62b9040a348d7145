/*
 * Each create returns a new task bound to one activity, and run calls showNextPushToast with no
 * arguments, exactly as ShowNextToastTask does.
 */
package com.valmerix.valmerix;

/**
 * Runs showNextPushToast on the owner (posted when a flung push toast has slid out).
 */
final class ShowNextToastAfterFlingTask implements Runnable {

  private final ValmerixActivity owner;

  private ShowNextToastAfterFlingTask(ValmerixActivity owner) {this.owner = owner;}

  public static Runnable create(ValmerixActivity owner) {
    return new ShowNextToastAfterFlingTask(owner);
  }

  @Override
  public final void run() {
    owner.showNextPushToast();
  }
}
