/*
 * Each create returns a new task bound to one repository, and every run passes that same
 * repository to the static postUsageRestricted, so the call can be posted or scheduled.
 */
package com.valmerix.valmerix;

/**
 * Runnable adapter that calls ValmerixRepository.postUsageRestricted with the repository given to create.
 */
public final class PostUsageRestrictedTask implements Runnable {
  private final ValmerixRepository target;

  private PostUsageRestrictedTask(ValmerixRepository target) {
    this.target = target;
  }

  public static Runnable create(ValmerixRepository target) {
    return new PostUsageRestrictedTask(target);
  }

  @Override
  public void run() {
    ValmerixRepository.postUsageRestricted(target);
  }
}
