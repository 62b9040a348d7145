/*
 * Rx Action1 that binds an activity and a follow-up. It is raw-typed, so call accepts any emitted
 * object, and the follow-up is not run here but handed to onGuestAccountCreated.
 */
package com.valmerix.valmerix;

final class GuestAccountCreatedCallback implements rx.functions.Action1 {
  private final ValmerixActivity activity;
  private final Runnable followUp;

  GuestAccountCreatedCallback(ValmerixActivity activity, Runnable followUp) {
    this.activity = activity;
    this.followUp = followUp;
  }

  /**
   * The argument is ignored. Only the captured activity and follow-up are passed to onGuestAccountCreated.
   */
  @Override
  public void call(Object object) {
    activity.onGuestAccountCreated(followUp);
  }
}
