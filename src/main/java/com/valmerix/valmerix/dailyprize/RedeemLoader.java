/*
 * Gathers the data for the redeem list as a runnable task: it reads coupon types and user points
 * from the repository, sorts the coupons by points cost with the most expensive first, and posts a
 * RedeemUiUpdater to the main thread to show them.
 */
package com.valmerix.valmerix.dailyprize;

import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.model.CouponType;
import com.valmerix.valmerix.model.UserPoints;
import de.rensalio.android.framework.async.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class RedeemLoader implements Runnable {

    final RedeemListFragment fragment;

    RedeemLoader(final RedeemListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {

        // Does nothing once the fragment is no longer resumed, which also ends the retry loop
        // below.
        if (this.fragment.resumed) {

            final List<CouponType> coupons = ValmerixRepository.getInstance().getCouponTypes();
            final UserPoints points = ValmerixRepository.getInstance().getUserPoints();

            // If either value is still null the whole task runs again after 5000 ms, repeating
            // until both are present or the fragment stops being resumed.
            if (coupons != null && points != null) {

                // Sorts a copy so the list returned by the repository is not reordered.
                final ArrayList<CouponType> sorted = new ArrayList<>(coupons);
                Collections.sort(sorted, CouponPointsComparator.getInstance());

                TaskExecutor.postToMain(new RedeemUiUpdater(this, points, sorted));

            } else {
                //reschedule update
                TaskExecutor.scheduleAsync(this, 5000L);
            }
        }
    }
}
