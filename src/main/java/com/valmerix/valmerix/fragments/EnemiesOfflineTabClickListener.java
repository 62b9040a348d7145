/*
 * Lets EnemiesFragment switch to its offline page from a tab click. The fragment builds the
 * listener through create, and each click calls the static showOfflinePage with that fragment.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Forwards clicks on the offline tab to EnemiesFragment.showOfflinePage. The private constructor
 * makes create the only way to build one.
 */
final class EnemiesOfflineTabClickListener implements View.OnClickListener
{
    private final EnemiesFragment owner;

    private EnemiesOfflineTabClickListener(EnemiesFragment owner)
    {
        this.owner = owner;
    }

    public static View.OnClickListener create(EnemiesFragment fragment)
    {
        return new EnemiesOfflineTabClickListener(fragment);
    }

    @Override
    public final void onClick(View view)
    {
        // The clicked view is not used.
        EnemiesFragment.showOfflinePage(owner);
    }
}
