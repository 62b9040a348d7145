/*
 * Wraps dismissal of one ValmerixDialog as a click listener, built only through create because the
 * constructor is private.
 */
package com.valmerix.valmerix.answer;

import android.view.View;

import com.valmerix.valmerix.battle.ValmerixDialog;

/**
 * Carries only the dialog. The clicked button is ignored, and the stored dialog is dismissed.
 */
final class DialogDismissClickListener implements View.OnClickListener {

    private final ValmerixDialog dialog;

    private DialogDismissClickListener(final ValmerixDialog dialog) {
        this.dialog = dialog;
    }

    public static final View.OnClickListener create(final ValmerixDialog dialog) {
        return new DialogDismissClickListener(dialog);
    }

    @Override
    public final void onClick(final View btnView) {
        // Every click dismisses the same stored dialog, so a listener created for one dialog never
        // reaches another.
        dialog.dismiss();
    }
}
