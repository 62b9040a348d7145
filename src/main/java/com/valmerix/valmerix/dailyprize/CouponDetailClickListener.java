/*
 * Turns a tap on a view into a request to show one coupon type's details: the instance keeps the
 * CouponActions and the type, and forwards the type to showCouponFragment on each click.
 */
package com.valmerix.valmerix.dailyprize;

import android.view.View;

import com.valmerix.valmerix.model.CouponType;

final class CouponDetailClickListener implements View.OnClickListener {

    public static View.OnClickListener create(final CouponActions parent, final CouponType type) {
        return new CouponDetailClickListener(parent, type);
    }

    private final CouponActions outer;
    private final CouponType type;

    private CouponDetailClickListener(final CouponActions parent, final CouponType type) {
        super();
        this.outer = parent;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        this.outer.showCouponFragment(this.type);
    }
}
