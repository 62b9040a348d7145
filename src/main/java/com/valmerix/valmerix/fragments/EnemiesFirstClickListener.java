package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Forwards clicks on the first view to EnemiesFragment.showOnlinePage. The private constructor makes
 * create the only way to build one.
 */
final class EnemiesFirstClickListener implements View.OnClickListener
{
    private final EnemiesFragment owner;

    private EnemiesFirstClickListener(EnemiesFragment owner)
    {
        this.owner = owner;
    }

    public static View.OnClickListener create(EnemiesFragment fragment)
    {
        return new EnemiesFirstClickListener(fragment);
    }

    @Override
    public final void onClick(View view)
    {
        EnemiesFragment.showOnlinePage(owner);
    }
}
