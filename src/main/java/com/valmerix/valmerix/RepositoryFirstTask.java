package com.valmerix.valmerix;

/**
 * Runnable adapter that calls ValmerixRepository.refreshBattleData with the repository given to create.
 */
public final class RepositoryFirstTask implements Runnable {
  private final ValmerixRepository target;

  private RepositoryFirstTask(ValmerixRepository target) {
    this.target = target;
  }

  public static Runnable create(ValmerixRepository target) {
    return new RepositoryFirstTask(target);
  }

  @Override
  public void run() {
    ValmerixRepository.refreshBattleData(target);
  }
}
