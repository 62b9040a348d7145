package com.valmerix.valmerix;

final class ActivityCallback implements e.b.b_2 {
  private final ValmerixActivity activity;

  ActivityCallback(ValmerixActivity activity) {
    this.activity = activity;
  }

  /**
   * The argument is ignored. Every call goes to startSettings with the captured activity.
   */
  @Override
  public void do__2(Object object) {
    ValmerixActivity.startSettings(activity);
  }
}
