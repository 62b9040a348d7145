package com.valmerix.valmerix;

import de.rensalio.android.framework.util.log.XLog;

/**
 * Stateless shared handler. Every uncaught throwable is logged with XLog.logException, and the
 * thread argument is ignored.
 */
final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {

  private static final UncaughtExceptionLogger INSTANCE = new UncaughtExceptionLogger();

  private UncaughtExceptionLogger() {}

  public static Thread.UncaughtExceptionHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public final void uncaughtException(Thread thread, Throwable throwable) {
    XLog.logException(throwable);
  }
}
