package com.valmerix.valmerix;

/**
 * Forwards run() to ValmerixActivity$6.access$3200 for the captured owner.
 */
final class InnerTaskRunnerC implements Runnable {

  private final ValmerixActivity$6 owner;

  private InnerTaskRunnerC(ValmerixActivity$6 owner) {this.owner = owner;}

  public static Runnable create(ValmerixActivity$6 owner) {
    return new InnerTaskRunnerC(owner);
  }

  @Override
  public final void run() {
    ValmerixActivity$6.access$3200(owner);
  }
}
