package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Forwards clicks on the second view to EnemiesFragment.showOfflinePage. The private constructor
 * makes create the only way to build one.
 */
final class EnemiesSecondClickListener implements View.OnClickListener
{
    private final EnemiesFragment owner;

    private EnemiesSecondClickListener(EnemiesFragment owner)
    {
        this.owner = owner;
    }

    public static View.OnClickListener create(EnemiesFragment fragment)
    {
        return new EnemiesSecondClickListener(fragment);
    }

    @Override
    public final void onClick(View view)
    {
        EnemiesFragment.showOfflinePage(owner);
    }
}
