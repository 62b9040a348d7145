/*
 * Handles taps on a ValmerixDialog's negative button. It runs whatever negativeListener the dialog
 * holds at tap time, if any, and then dismisses the dialog unless keepOpen is set.
 */
package com.valmerix.valmerix.battle;

import android.view.View;

final class DialogNegativeListener implements View.OnClickListener {

    private final ValmerixDialog dialog;

    private DialogNegativeListener(ValmerixDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.negativeListener != null) {
            dialog.negativeListener.onClick(v);
        }
        if (dialog.keepOpen == false) {
            dialog.dialog.dismiss();
        }
    }

    public static View.OnClickListener create(ValmerixDialog dialog){
        return new DialogNegativeListener(dialog);
    }
}
