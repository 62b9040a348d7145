/*
 * Runnable whose run() calls execute() only when the subclass's canRun() returns true.
 */
package de.rensalio.android.framework.async;

public abstract class ConditionalTask implements Runnable {

  public abstract boolean canRun();

  public abstract void execute();

  @Override
  public void run() {
    if ( canRun() ) {
      execute();
    }
  }
}
