/*
 * Built only through create, the listener keeps the fragment it was made for and passes it, the
 * clicked AdapterView and the position to a static EnemiesFragment method; the row view and the id
 * are dropped.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards list item clicks to EnemiesFragment.showEnemyProfile.
 */
final class EnemiesItemClickListener implements AdapterView.OnItemClickListener
{
    private final EnemiesFragment owner;

    private EnemiesItemClickListener(EnemiesFragment owner)
    {
        this.owner = owner;
    }

    public static AdapterView.OnItemClickListener create(EnemiesFragment fragment)
    {
        return new EnemiesItemClickListener(fragment);
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        EnemiesFragment.showEnemyProfile(owner, adapterView, position);
    }
}
