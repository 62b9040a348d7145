package com.valmerix.valmerix;

/**
 * Forwards run() to ValmerixActivity$6.access$3100 for the captured owner.
 */
final class InnerTaskRunnerB implements Runnable {

  private final ValmerixActivity$6 owner;

  private InnerTaskRunnerB(ValmerixActivity$6 owner) {this.owner = owner;}

  public static Runnable create(ValmerixActivity$6 owner) {
    return new InnerTaskRunnerB(owner);
  }

  @Override
  public final void run() {
    ValmerixActivity$6.access$3100(owner);
  }
}
