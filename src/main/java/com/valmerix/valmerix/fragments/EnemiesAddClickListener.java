/*
 * Binds an EnemiesFragment to its add button so that each tap opens the add-foe dialog through a
 * static fragment method.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Forwards clicks on the add button to EnemiesFragment.showAddFoeDialog. The private constructor makes
 * create the only way to build one.
 */
final class EnemiesAddClickListener implements View.OnClickListener
{
    private final EnemiesFragment owner;

    private EnemiesAddClickListener(EnemiesFragment owner)
    {
        this.owner = owner;
    }

    public static View.OnClickListener create(EnemiesFragment fragment)
    {
        return new EnemiesAddClickListener(fragment);
    }

    @Override
    public final void onClick(View view)
    {
        // The clicked view is ignored, and only the fragment stored at creation is used.
        EnemiesFragment.showAddFoeDialog(owner);
    }
}
