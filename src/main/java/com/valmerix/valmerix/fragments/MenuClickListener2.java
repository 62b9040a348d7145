package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.ValmerixActivity;

/**
 * Toggles the activity's sliding menu with animation. Assumes the host activity is a
 * ValmerixActivity.
 */
final class MenuClickListener2 implements View.OnClickListener {

    private final RadarFragment radar;

    private MenuClickListener2(RadarFragment radar) {
        this.radar=radar;
    }

    public static View.OnClickListener create(RadarFragment radar) {
        return new MenuClickListener2(radar);
    }

    @Override
    public void onClick(View view) {
        ((ValmerixActivity)radar.getActivity()).slidingMenu.toggle(true);
    }
}
