/*
 * Opens or closes the sliding menu of ValmerixActivity from a view on RadarFragment. The listener
 * holds the fragment and looks up its activity only when clicked.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.ValmerixActivity;

/**
 * Toggles the activity's sliding menu with animation. Assumes the host activity is a
 * ValmerixActivity.
 */
final class RadarMenuClickListener implements View.OnClickListener {

    private final RadarFragment radar;

    private RadarMenuClickListener(RadarFragment radar) {
        this.radar=radar;
    }

    public static View.OnClickListener create(RadarFragment radar) {
        return new RadarMenuClickListener(radar);
    }

    /**
     * The fragment must be attached at click time, since the activity is fetched then and cast to
     * ValmerixActivity.
     */
    @Override
    public void onClick(View view) {
        ((ValmerixActivity)radar.getActivity()).slidingMenu.toggle(true);
    }
}
