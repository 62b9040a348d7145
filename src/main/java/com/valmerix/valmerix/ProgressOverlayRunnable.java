/*
 * Runs a wrapped task and then dismisses its progress overlay even if the task throws, because any
 * Throwable is logged rather than propagated.
 */
package com.valmerix.valmerix;

import com.valmerix.valmerix.battle.ProgressOverlay;

import de.rensalio.android.framework.util.log.XLog;

/**
 * Runs a task and dismisses its progress overlay afterwards.
 */
final class ProgressOverlayRunnable implements Runnable {

    private final ValmerixActivity activity;
    private final Runnable runnable;
    private final ProgressOverlay overlay;

    ProgressOverlayRunnable(ValmerixActivity activity, Runnable runnable, ProgressOverlay overlay) {
        this.activity = activity;
        this.runnable = runnable;
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        try {
            runnable.run();
        } catch (Throwable e) {
            XLog.logException(e);
        }
        // The dismissal goes through the activity's handler because this runs on a background
        // executor while the overlay is a view.
        activity.handler.post(new Runnable() {
            @Override
            public final void run() {
                overlay.dismiss();
            }
        });
    }

}
