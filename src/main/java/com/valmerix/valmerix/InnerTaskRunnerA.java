package com.valmerix.valmerix;

/**
 * Forwards run() to ValmerixActivity$3$1.access$3100 for the captured owner.
 */
final class InnerTaskRunnerA implements Runnable {

  private final ValmerixActivity$3$1 owner;

  private InnerTaskRunnerA(ValmerixActivity$3$1 owner) {this.owner = owner;}

  public static Runnable create(ValmerixActivity$3$1 owner) {
    return new InnerTaskRunnerA(owner);
  }

  @Override
  public final void run() {
    ValmerixActivity$3$1.access$3100(owner);
  }
}
