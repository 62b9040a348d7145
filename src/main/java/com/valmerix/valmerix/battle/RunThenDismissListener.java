/*
 * Handles a click by running an action and then closing the profile dialog. Any Throwable from the
 * action is logged through XLog and swallowed, so the dialog is dismissed whether or not the
 * action succeeds.
 */
package com.valmerix.valmerix.battle;

import android.view.View;

import de.rensalio.android.framework.util.log.XLog;

public final class RunThenDismissListener implements View.OnClickListener {
    private final PlayerProfileController controller;
    private final Runnable action;

    private RunThenDismissListener(PlayerProfileController controller, Runnable action) {
        this.controller = controller;
        this.action = action;
    }

    public static View.OnClickListener create(PlayerProfileController controller, Runnable action) {
        return new RunThenDismissListener(controller, action);
    }

    @Override
    public final void onClick(View view) {
        try {
            action.run();
        } catch (Throwable t) {
            XLog.logException(t);
        }

        controller.dialog.dismiss();
    }
}
