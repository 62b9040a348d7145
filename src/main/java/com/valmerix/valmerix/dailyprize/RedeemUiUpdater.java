/*
 * Applies loaded redeem data to the screen on the main thread, where RedeemLoader posts it: it
 * shows the point balance, replaces the adapter's coupons with the sorted list and hides the
 * progress layout.
 */
package com.valmerix.valmerix.dailyprize;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.model.CouponType;
import com.valmerix.valmerix.model.UserPoints;

import java.util.ArrayList;

final class RedeemUiUpdater implements Runnable {

    private final RedeemLoader loader;
    private final UserPoints points;
    private final ArrayList<CouponType> coupons;

    RedeemUiUpdater(final RedeemLoader loader,
                    final UserPoints points,
                    final ArrayList<CouponType> coupons) {
        super();
        this.loader = loader;

        this.points = points;
        this.coupons = coupons;
    }

    @Override
    public void run() {
        this.loader.fragment.creditsTextView.setText(this.loader.fragment.getString(R.string.yourCreditBalance, this.points.getPointsAvailable()));
        // Clearing before addAll replaces the rows instead of appending, so repeated loads do not
        // duplicate coupons.
        this.loader.fragment.adapter.clear();
        this.loader.fragment.adapter.addAll(this.coupons);
        this.loader.fragment.adapter.notifyDataSetChanged();

        // The progress layout is hidden only after the balance and list are in place.
        this.loader.fragment.progressLayout.setVisibility(View.GONE);
    }
}
