/*
 * Closes the captured Facebook session and clears its token information while holding
 * ValmerixActivity.sessionLock, so it never overlaps other code that synchronizes on that lock.
 */
package com.valmerix.valmerix;

import com.facebook.Session;

final class SessionCloseTask implements Runnable {

  private final Session session;

  @Override
  public final void run() {
    Session session = this.session;
    synchronized (ValmerixActivity.sessionLock) {
      session.closeAndClearTokenInformation();
    }
  }

  SessionCloseTask(Session session) {
    this.session = session;
  }
}
