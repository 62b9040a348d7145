/*
 * Runnable that, when run, calls the captured activity's handlePushEvent with the captured
 * GcmPushEvent, so the event can be handed to whatever thread or handler runs it.
 */
package com.valmerix.valmerix;

import com.valmerix.valmerix.event.GcmPushEvent;

final class PushEventRunnable implements Runnable {
  private final ValmerixActivity activity;
  private final GcmPushEvent event;

  private PushEventRunnable(ValmerixActivity activity, GcmPushEvent event) {
    this.activity = activity;
    this.event = event;
  }

  public static Runnable create(ValmerixActivity activity, GcmPushEvent event) {
    return new PushEventRunnable(activity, event);
  }

  @Override
  public void run() {
    activity.handlePushEvent(event);
  }
}
