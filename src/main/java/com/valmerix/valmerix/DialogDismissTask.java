package com.valmerix.valmerix;

import android.app.Dialog;

/**
 * Dismisses the captured dialog through dismissDialog. It holds no activity
 * reference.
 */
final class DialogDismissTask implements Runnable {
  private final Dialog dialog;

  private DialogDismissTask(Dialog dialog) {
    this.dialog = dialog;
  }

  public static Runnable create(Dialog dialog) {
    return new DialogDismissTask(dialog);
  }

  @Override
  public void run() {
    ValmerixActivity.dismissDialog(dialog);
  }
}
