/*
 * Binds an edit text, an activity and a dialog to a confirm button so a tap hands all three to a
 * static DebugMenu method. The captured objects are fixed when the listener is built and are
 * passed unchanged. The clicked view plays no part.
 */
package com.valmerix.valmerix.devtools;

import android.view.View;
import android.widget.EditText;

import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.battle.ValmerixDialog;

/**
 * Click listener that passes the edit text, activity and dialog captured at creation to
 * DebugMenu.confirmAdvertisingBlockId.
 */
final class BlockIdConfirmClickListener implements View.OnClickListener {
    /**
     * The three fields are set only by the private constructor and never reassigned, so every
     * click acts on the same edit text, activity and dialog.
     */
    private final EditText          editText;
    private final ValmerixActivity   activity;
    private final ValmerixDialog     dialog;

    private BlockIdConfirmClickListener(EditText editText, ValmerixActivity activity, ValmerixDialog dialog) {
        this.editText = editText;
        this.activity = activity;
        this.dialog = dialog;
    }


    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static View.OnClickListener create(EditText editText, ValmerixActivity activity, ValmerixDialog dialog) {
        return new BlockIdConfirmClickListener(editText, activity, dialog);
    }


    @Override
    public final void onClick(View v) {
        // The arguments go to the static call in the same order they were given to create.
        DebugMenu.confirmAdvertisingBlockId(editText, activity, dialog);
    }
}
