/*
 * Touch listener that passes every MotionEvent on its view, with the captured
 * GestureDetectorCompat, to the static ValmerixActivity.onTouchEvent; the returned boolean tells
 * Android whether the touch was consumed.
 */
package com.valmerix.valmerix;

import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

final class ActivityTouchListener implements View.OnTouchListener {
  private final GestureDetectorCompat gestureDetector;

  private ActivityTouchListener(GestureDetectorCompat gestureDetector) {
    this.gestureDetector = gestureDetector;
  }

  public static View.OnTouchListener create(GestureDetectorCompat gestureDetector) {
    return new ActivityTouchListener(gestureDetector);
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    return ValmerixActivity.onTouchEvent(gestureDetector, motionEvent);
  }
}
