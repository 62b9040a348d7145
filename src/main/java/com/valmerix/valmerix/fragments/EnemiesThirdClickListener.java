package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Forwards clicks on the third view to EnemiesFragment.showAddFoeDialog. The private constructor makes
 * create the only way to build one.
 */
final class EnemiesThirdClickListener implements View.OnClickListener
{
    private final EnemiesFragment owner;

    private EnemiesThirdClickListener(EnemiesFragment owner)
    {
        this.owner = owner;
    }

    public static View.OnClickListener create(EnemiesFragment fragment)
    {
        return new EnemiesThirdClickListener(fragment);
    }

    @Override
    public final void onClick(View view)
    {
        EnemiesFragment.showAddFoeDialog(owner);
    }
}
