/*
 * Replaces the invite adapter's full user list with the given items and applies the current filter
 * text again, then hides the progress frame and shows the grid. It changes views and adapter
 * state, so it has to run on the main thread.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

import java.util.List;

final class FilterUpdateRunnable implements Runnable
{
    private final BattleInviteFragment holder;
    private final List items;

    FilterUpdateRunnable(final BattleInviteFragment holder, final List items) {
        this.holder = holder;
        this.items = items;
    }

    @Override
    public void run() {
        final BattleInviteFragment.InviteAdapter adapter = holder.adapter;
        adapter.allUsers.clear();
        adapter.getFilter().filter(adapter.filterText);
        adapter.notifyDataSetChanged();
        adapter.allUsers.addAll(items);
        adapter.getFilter().filter(adapter.filterText);
        adapter.notifyDataSetChanged();
        holder.progressFrame.setVisibility(View.GONE);
        holder.gridView.setVisibility(View.VISIBLE);
    }
}
