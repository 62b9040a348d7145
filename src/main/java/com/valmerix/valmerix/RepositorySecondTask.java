package com.valmerix.valmerix;

/**
 * Runnable adapter that calls ValmerixRepository.refreshProphecies with the repository given to create.
 */
final class RepositorySecondTask implements Runnable {
  private final ValmerixRepository target;

  private RepositorySecondTask(ValmerixRepository target) {
    this.target = target;
  }

  public static Runnable create(ValmerixRepository target) {
    return new RepositorySecondTask(target);
  }

  @Override
  public void run() {
    ValmerixRepository.refreshProphecies(target);
  }
}
