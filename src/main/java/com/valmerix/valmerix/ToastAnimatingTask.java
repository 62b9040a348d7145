/*
 * Each create returns a new task bound to one activity; run only ever writes true, and nothing
 * here sets the field back to false.
 */
package com.valmerix.valmerix;

/**
 * Sets the owner's toastAnimating (scheduled when a push toast starts to slide out).
 */
final class ToastAnimatingTask implements Runnable {

  private final ValmerixActivity owner;

  private ToastAnimatingTask(ValmerixActivity owner) {this.owner = owner;}

  public static Runnable create(ValmerixActivity owner) {
    return new ToastAnimatingTask(owner);
  }

  @Override
  public final void run() {
    owner.toastAnimating = true;
  }
}
