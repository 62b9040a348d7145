/*
 * Click listener that sends each click to the activity's handleDialogResponse, passing the
 * DialogRequest fixed at creation, so each button's listener carries its own dialog answer.
 */
package com.valmerix.valmerix;

import android.view.View;

final class ActivityClickListener implements View.OnClickListener {
  private final ValmerixActivity activity;
  private final ValmerixActivity.DialogRequest action;

  private ActivityClickListener(ValmerixActivity activity, ValmerixActivity.DialogRequest action) {
    this.activity = activity;
    this.action = action;
  }

  public static View.OnClickListener create(ValmerixActivity activity, ValmerixActivity.DialogRequest action) {
    return new ActivityClickListener(activity, action);
  }

  @Override
  public void onClick(View view) {
    activity.handleDialogResponse(action);
  }
}
