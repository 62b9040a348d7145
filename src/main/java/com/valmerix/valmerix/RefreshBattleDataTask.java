/*
 * Each create returns a new task bound to one repository, and every run passes that same
 * repository to the static refreshBattleData, so the call can be posted or scheduled.
 */
package com.valmerix.valmerix;

/**
 * Runnable adapter that calls ValmerixRepository.refreshBattleData with the repository given to create.
 */
public final class RefreshBattleDataTask implements Runnable {
  private final ValmerixRepository target;

  private RefreshBattleDataTask(ValmerixRepository target) {
    this.target = target;
  }

  public static Runnable create(ValmerixRepository target) {
    return new RefreshBattleDataTask(target);
  }

  @Override
  public void run() {
    ValmerixRepository.refreshBattleData(target);
  }
}
