/*
 * Raw-typed Rx Action1 bound to one activity; because it is raw, it accepts whatever object the
 * stream delivers.
 */
package com.valmerix.valmerix;

final class GuestAccountFailedCallback implements rx.functions.Action1 {
  private final ValmerixActivity activity;

  GuestAccountFailedCallback(ValmerixActivity activity) {
    this.activity = activity;
  }

  /**
   * The argument is ignored. Every call goes to onGuestAccountFailed with the captured activity.
   */
  @Override
  public void call(Object object) {
    activity.onGuestAccountFailed();
  }
}
