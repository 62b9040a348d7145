package com.valmerix.valmerix.battle.lobby;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards item clicks to BattleInviteFragment.toggleSelection with the row id; the position and view
 * are not used.
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener
{
    private final BattleInviteFragment listFragment;

    private ListItemClickListener(final BattleInviteFragment listFragment) {
        this.listFragment = listFragment;
    }

    public static AdapterView.OnItemClickListener create(final BattleInviteFragment listFragment) {
        return new ListItemClickListener(listFragment);
    }

    @Override
    public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        this.listFragment.toggleSelection(id);
    }
}
