package com.valmerix.valmerix.answer;

import android.view.View;

import com.valmerix.valmerix.battle.ValmerixDialog;

/**
 * Carries only the dialog. The clicked button is ignored, and the stored dialog is dismissed.
 */
final class ShowProfileClickListener implements View.OnClickListener {

    private final ValmerixDialog view;

    private ShowProfileClickListener(final ValmerixDialog view) {
        this.view = view;
    }

    public static final View.OnClickListener create(final ValmerixDialog view) {
        return new ShowProfileClickListener(view);
    }

    @Override
    public final void onClick(final View btnView) {
        view.dismiss();
    }
}
