/*
 * Moves the sponsor-bar hiding onto the main thread by posting a HideSponsorBarRunnable that
 * points back at this task.
 */
package com.valmerix.valmerix.answer;

import de.rensalio.android.framework.async.TaskExecutor;

/**
 * Runs on every resume of a GameFragment. No sponsor is known to the game screen, so the sponsor
 * bar is hidden on the main thread.
 */
final class GameResumeTask implements Runnable {
    /**
     * Package-visible so the posted HideSponsorBarRunnable can reach the fragment through this
     * task.
     */
    final GameFragment fragment;

    GameResumeTask(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        TaskExecutor.postToMain(new HideSponsorBarRunnable(this));
    }
}
