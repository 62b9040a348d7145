package com.valmerix.valmerix;

/**
 * Runnable adapter that calls ValmerixRepository.loadSettings with the repository given to create.
 */
final class RepositoryThirdTask implements Runnable {
  private final ValmerixRepository target;

  private RepositoryThirdTask(ValmerixRepository target) {
    this.target = target;
  }

  public static Runnable create(ValmerixRepository target) {
    return new RepositoryThirdTask(target);
  }

  @Override
  public void run() {
    ValmerixRepository.loadSettings(target);
  }
}
