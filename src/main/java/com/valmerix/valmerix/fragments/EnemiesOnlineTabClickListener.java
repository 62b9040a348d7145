/*
 * Lets EnemiesFragment switch to its online page from a tab click. The fragment builds the
 * listener through create, and each click calls the static showOnlinePage with that fragment.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Forwards clicks on the online tab to EnemiesFragment.showOnlinePage. The private constructor makes
 * create the only way to build one.
 */
final class EnemiesOnlineTabClickListener implements View.OnClickListener
{
    private final EnemiesFragment owner;

    private EnemiesOnlineTabClickListener(EnemiesFragment owner)
    {
        this.owner = owner;
    }

    public static View.OnClickListener create(EnemiesFragment fragment)
    {
        return new EnemiesOnlineTabClickListener(fragment);
    }

    @Override
    public final void onClick(View view)
    {
        // The clicked view is not used.
        EnemiesFragment.showOnlinePage(owner);
    }
}
