/*
 * Switches the owning RadarFragment's pager to position 1, the all-events list, with a smooth
 * scroll when the all tab is tapped; create is the only way to build one.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

final class AllTabClickListener implements View.OnClickListener {

    private final RadarFragment radar;

    private AllTabClickListener(RadarFragment radar) {
        this.radar=radar;
    }

    public static View.OnClickListener create(RadarFragment radar) {
        return new AllTabClickListener(radar);
    }

    @Override
    public void onClick(View view) {
        radar.pager.setCurrentItem(1, true);
    }
}
