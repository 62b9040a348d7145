/*
 * Wraps EnemiesFragment.onFoeAdded with a fixed fragment and dialog, so that the follow-up to
 * adding a foe can be run later.
 */
package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.battle.ValmerixDialog;

/**
 * Defers EnemiesFragment.onFoeAdded for the captured dialog, so it can be run
 * later.
 */
final class EnemiesFoeAddedRunnable implements Runnable
{
    private final EnemiesFragment owner;
    private final ValmerixDialog dialog;

    private EnemiesFoeAddedRunnable(EnemiesFragment owner, ValmerixDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    public static Runnable create(EnemiesFragment fragment, ValmerixDialog dialog)
    {
        return new EnemiesFoeAddedRunnable(fragment, dialog);
    }

    @Override
    public final void run()
    {
        // Runs on whichever thread executes it, so onFoeAdded is called on that thread.
        EnemiesFragment.onFoeAdded(owner, dialog);
    }
}
