/*
 * Runnable wrapper that lets playSoundIfEnabled be posted or scheduled; each create builds a new
 * task for one activity and sound resource. Whether the sound plays is decided by
 * playSoundIfEnabled, and this task only forwards the int.
 */
package com.valmerix.valmerix;

/**
 * Defers playSoundIfEnabled with the sound resource captured at creation. Every run passes that same
 * sound resource.
 */
final class PlaySoundTask implements Runnable {
  private final ValmerixActivity activity;
  private final int soundResource;

  private PlaySoundTask(ValmerixActivity activity, int soundResource) {
    this.activity = activity;
    this.soundResource = soundResource;
  }

  public static Runnable create(ValmerixActivity activity, int soundResource) {
    return new PlaySoundTask(activity, soundResource);
  }

  @Override
  public void run() {
    activity.playSoundIfEnabled(soundResource);
  }
}
