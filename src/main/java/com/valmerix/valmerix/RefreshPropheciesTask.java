/*
 * Each create returns a new task bound to one repository, and every run passes that same
 * repository to the static refreshProphecies, so the call can be posted or scheduled.
 */
package com.valmerix.valmerix;

/**
 * Runnable adapter that calls ValmerixRepository.refreshProphecies with the repository given to create.
 */
final class RefreshPropheciesTask implements Runnable {
  private final ValmerixRepository target;

  private RefreshPropheciesTask(ValmerixRepository target) {
    this.target = target;
  }

  public static Runnable create(ValmerixRepository target) {
    return new RefreshPropheciesTask(target);
  }

  @Override
  public void run() {
    ValmerixRepository.refreshProphecies(target);
  }
}
