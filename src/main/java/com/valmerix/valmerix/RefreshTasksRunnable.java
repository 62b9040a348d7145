package com.valmerix.valmerix;

import de.rensalio.android.framework.async.TaskExecutor;

/**
 * Starts the repository refresh tasks.
 */
final class RefreshTasksRunnable implements Runnable {
    private final ValmerixActivity activity;

    RefreshTasksRunnable(ValmerixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The battle data and prophecy refreshes are submitted independently, with no ordering between them.
        TaskExecutor.executeAsync(RefreshBattleDataTask.create(ValmerixRepository.getInstance()));
        TaskExecutor.executeAsync(RefreshPropheciesTask.create(ValmerixRepository.getInstance()));
    }

}
