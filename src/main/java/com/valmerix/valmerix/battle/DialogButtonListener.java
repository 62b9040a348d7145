/*
 * Wraps the listener of one neutral button added through ValmerixDialog.addNeutralButton. A null
 * listener is allowed, and the tap then only dismisses the dialog.
 */
package com.valmerix.valmerix.battle;

import android.view.View;

final class DialogButtonListener implements View.OnClickListener {

    private final ValmerixDialog dialog;
    private final View.OnClickListener listener;

    private DialogButtonListener(ValmerixDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        // Read after the listener returns, so the listener can set keepOpen to keep the dialog up
        // for this tap.
        if (dialog.keepOpen == false) {
            dialog.dialog.dismiss();
        }
    }

    public static View.OnClickListener create(ValmerixDialog dialog, View.OnClickListener listener){
        return new DialogButtonListener(dialog, listener);
    }

}//class
