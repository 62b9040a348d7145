package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the loaded mission lists to the fragment's views. It touches views, so it has to run on
 * the main thread.
 */
final class MissionListUpdate implements Runnable {

    private final ProfileOwner owner;
    private final ArrayList activeMissions;
    private final List allMissions;

    MissionListUpdate(ProfileOwner owner, ArrayList activeMissions, List allMissions) {
        this.owner = owner;
        this.activeMissions = activeMissions;
        this.allMissions = allMissions;
    }

    @Override
    public final void run() {
        // With 2 active missions out of 5, the label ends in " (2/5)".
        owner.fragment.missionCountView.setText(
                (owner.fragment.getString(R.string.currentMissions) + " (" + activeMissions.size
                        () + "/" + allMissions.size() + ")"));

        // The active section and its title are shown or hidden together. Both are hidden when
        // nothing is active.
        if (activeMissions.size() == 0) {
            owner.fragment.activeMissionsView.container.setVisibility(View.GONE);
            owner.fragment.activeMissionsTitle.setVisibility(View.GONE);
        } else {
            owner.fragment.activeMissionsView.container.setVisibility(View.VISIBLE);
            owner.fragment.activeMissionsTitle.setVisibility(View.VISIBLE);
            owner.fragment.activeMissionsView.setMissions(activeMissions);
        }
        // Appends to the adapter without clearing it first.
        owner.fragment.allMissionsAdapter.addAll(allMissions);
        owner.fragment.allMissionsAdapter.notifyDataSetChanged();
        owner.fragment.loadingView.setVisibility(View.GONE);
        owner.fragment.contentView.setVisibility(View.VISIBLE);
    }
}
