/*
 * Fills an AchievementsFragment with mission data. It sets a header with the active and total
 * counts, shows a trophy scroller of the active missions that is hidden when there are none, and
 * puts the full list into the adapter. It then swaps the loading frame for the list.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.R;

import java.util.ArrayList;
import java.util.List;

final class MissionListUpdate implements Runnable {

    private final AchievementsFragment fragment;
    private final ArrayList activeMissions;
    private final List allMissions;

    MissionListUpdate(AchievementsFragment fragment, ArrayList activeMissions, List allMissions) {
        this.fragment = fragment;
        this.activeMissions = activeMissions;
        this.allMissions = allMissions;
    }

    @Override
    public final void run() {
        // With 2 active missions out of 10, the header reads the currentMissions string followed
        // by " (2/10)".
        fragment.titleHeader.setText(
                (fragment.getString(R.string.currentMissions) + " (" + activeMissions.size
                        () + "/" + allMissions.size() + ")"));

        // trophiesHeader follows the scroller's visibility, so an empty active list leaves neither
        // of them shown.
        if (activeMissions.size() == 0) {
            fragment.scroller.view.setVisibility(View.GONE);
            fragment.trophiesHeader.setVisibility(View.GONE);
        } else {
            fragment.scroller.view.setVisibility(View.VISIBLE);
            fragment.trophiesHeader.setVisibility(View.VISIBLE);
            fragment.scroller.setTrophies(activeMissions);
        }
        // Replaces the adapter's rows, so a resume does not list them twice.
        fragment.adapter.clear();
        fragment.adapter.addAll(allMissions);
        fragment.adapter.notifyDataSetChanged();
        fragment.loadingFrame.setVisibility(View.GONE);
        fragment.listView.setVisibility(View.VISIBLE);
    }
}
