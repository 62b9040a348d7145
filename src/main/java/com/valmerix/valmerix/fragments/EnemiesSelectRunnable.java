package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.battle.ValmerixDialog;

/**
 * Defers EnemiesFragment.onFoeAdded for the captured dialog item, so the selection can be run
 * later.
 */
final class EnemiesSelectRunnable implements Runnable
{
    private final EnemiesFragment owner;
    private final ValmerixDialog item;

    private EnemiesSelectRunnable(EnemiesFragment owner, ValmerixDialog item)
    {
        this.owner = owner;
        this.item = item;
    }

    public static Runnable create(EnemiesFragment fragment, ValmerixDialog item)
    {
        return new EnemiesSelectRunnable(fragment, item);
    }

    @Override
    public final void run()
    {
        EnemiesFragment.onFoeAdded(owner, item);
    }
}
