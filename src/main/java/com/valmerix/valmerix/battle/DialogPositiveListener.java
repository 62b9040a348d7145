/*
 * Handles taps on a ValmerixDialog's positive button. It runs whatever positiveListener the dialog
 * holds at tap time, if any, and then dismisses the dialog unless keepOpen is set.
 */
package com.valmerix.valmerix.battle;

import android.view.View;

final class DialogPositiveListener implements View.OnClickListener {

    private final ValmerixDialog dialog;

    private DialogPositiveListener(ValmerixDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.positiveListener != null) {
            dialog.positiveListener.onClick(v);
        }
        if (dialog.keepOpen == false) {
            dialog.dialog.dismiss();
        }
    }

    public static View.OnClickListener create(ValmerixDialog dialog){
        return new DialogPositiveListener(dialog);
    }
}
