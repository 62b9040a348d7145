/*
 * Refills the owner's online and offline adapters from one AllEnemies snapshot and updates the
 * title, but only while owner.resumed is true; otherwise the run does nothing. Both adapters are
 * cleared even when a list is null or empty, so no stale rows remain. Afterwards both adapters are
 * notified and the progress layout is hidden.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.model.AllEnemies;

final class EnemiesUpdateRunnable implements Runnable
{
    private final EnemiesFragment owner;
    private final AllEnemies enemies;

    EnemiesUpdateRunnable(EnemiesFragment owner, AllEnemies enemies)
    {
        this.owner = owner;
        this.enemies = enemies;
    }

    @Override
    public final void run()
    {
        if (owner.resumed)
        {
            owner.onlineAdapter.clear();
            int count = 0;
            if (enemies.getOnline() != null && enemies.getOnline().size() > 0)
            {
                count += enemies.getOnline().size();
                owner.onlineAdapter.addAll(enemies.getOnline());
            }

            owner.offlineAdapter.clear();
            if (enemies.getOffline() != null && enemies.getOffline().size() > 0)
            {
                count += enemies.getOffline().size();
                owner.offlineAdapter.addAll(enemies.getOffline());
            }

            // The count sums both lists: 3 online and 2 offline give the title with 5, while zero
            // in total selects the plain title.
            if (count > 0)
                owner.titleView.setText(owner.getString(R.string.yourFoesWithCount, count));
            else
                owner.titleView.setText(owner.getString(R.string.yourFoes));

            owner.onlineAdapter.notifyDataSetChanged();
            owner.offlineAdapter.notifyDataSetChanged();
            owner.progressLayout.setVisibility(View.GONE);
        }
    }
}
