/*
 * Switches the owning RadarFragment's pager to position 0, the today list, with a smooth scroll
 * when the today tab is tapped; create is the only way to build one.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

final class TodayTabClickListener implements View.OnClickListener {

    private final RadarFragment radar;

    private TodayTabClickListener(RadarFragment radar) {
        this.radar=radar;
    }

    public static View.OnClickListener create(RadarFragment radar) {
        return new TodayTabClickListener(radar);
    }

    @Override
    public void onClick(View view) {
        radar.pager.setCurrentItem(0, true);
    }
}
