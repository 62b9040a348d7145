/*
 * Opens the detail screen for a tapped row of the redeem list: the listener reads the fragment's
 * adapter, takes the coupon type at the tapped position and asks the hosting activity to show
 * RedeemFragment with that type's id, sliding in from the right.
 */
package com.valmerix.valmerix.dailyprize;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.model.CouponType;

final class RedeemItemClickListener implements AdapterView.OnItemClickListener {

    public static AdapterView.OnItemClickListener create(final RedeemListFragment parent) {
        return new RedeemItemClickListener(parent);
    }

    private final RedeemListFragment outer;

    private RedeemItemClickListener(final RedeemListFragment parent) {
        super();
        this.outer = parent;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        // Positions at or past the adapter's count are ignored, so a click on a row the adapter
        // does not hold does nothing.
        if (position < this.outer.adapter.getCount()) {
            final CouponType coupon = this.outer.adapter.getItem(position);

            if (coupon != null) {
                final Bundle bundle = new Bundle();
                // RedeemFragment receives the id under the key couponTypeId; the cast below
                // assumes the fragment's activity is a ValmerixActivity.
                bundle.putInt("couponTypeId", coupon.getTypeId());

                ((ValmerixActivity) this.outer.getActivity()).showFragment(RedeemFragment.class, bundle, R.anim.slide_right_in, R.anim.slide_left_out);
            }
        }
    }
}
