/*
 * Wraps EnemiesFragment.addFoeByName with a fixed fragment, username and dialog, so that adding a
 * foe can be run later by whatever executes Runnables.
 */
package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.battle.ValmerixDialog;

/**
 * Defers EnemiesFragment.addFoeByName with the username and dialog captured at creation, so the
 * call can be run later.
 */
final class EnemiesAddFoeRunnable implements Runnable
{
    private final EnemiesFragment owner;
    /**
     * Captured once, so the name passed on is the one given to create, whatever changes
     * afterwards.
     */
    private final String username;
    private final ValmerixDialog dialog;

    private EnemiesAddFoeRunnable(EnemiesFragment owner, String username, ValmerixDialog dialog)
    {
        this.owner = owner;
        this.username = username;
        this.dialog = dialog;
    }

    public static Runnable create(EnemiesFragment fragment, String username, ValmerixDialog dialog)
    {
        return new EnemiesAddFoeRunnable(fragment, username, dialog);
    }

    @Override
    public final void run()
    {
        // Runs on whichever thread executes it, and the arguments go in constructor order.
        EnemiesFragment.addFoeByName(owner, username, dialog);
    }
}
