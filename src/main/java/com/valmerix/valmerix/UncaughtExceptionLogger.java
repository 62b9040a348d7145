package com.valmerix.valmerix;

/**
 * Stateless shared handler. Every uncaught throwable goes to ValmerixApplication.access$3200, and
 * the thread argument is ignored.
 */
final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {

  private static final UncaughtExceptionLogger INSTANCE = new UncaughtExceptionLogger();

  private UncaughtExceptionLogger() {}

  public static Thread.UncaughtExceptionHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public final void uncaughtException(Thread thread, Throwable throwable) {
    ValmerixApplication.access$3200(throwable);
  }
}
