/*
 * Each create returns a new task bound to one repository, and every run passes that repository to
 * the static loadSettings.
 */
package com.valmerix.valmerix;

/**
 * Runnable adapter that calls ValmerixRepository.loadSettings with the repository given to create.
 */
final class LoadSettingsTask implements Runnable {
  private final ValmerixRepository target;

  private LoadSettingsTask(ValmerixRepository target) {
    this.target = target;
  }

  public static Runnable create(ValmerixRepository target) {
    return new LoadSettingsTask(target);
  }

  @Override
  public void run() {
    ValmerixRepository.loadSettings(target);
  }
}
