package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.battle.ValmerixDialog;

/**
 * Defers EnemiesFragment.addFoeByName with the value and dialog item captured at creation, so the
 * call can be run later.
 */
final class EnemiesEnemyRunnable implements Runnable
{
    private final EnemiesFragment owner;
    private final String value;
    private final ValmerixDialog item;

    private EnemiesEnemyRunnable(EnemiesFragment owner, String value, ValmerixDialog item)
    {
        this.owner = owner;
        this.value = value;
        this.item = item;
    }

    public static Runnable create(EnemiesFragment fragment, String value, ValmerixDialog item)
    {
        return new EnemiesEnemyRunnable(fragment, value, item);
    }

    @Override
    public final void run()
    {
        EnemiesFragment.addFoeByName(owner, value, item);
    }
}
