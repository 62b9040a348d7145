/*
 * Turns a tap on a view into a buy request: each instance holds one coupon type and, when clicked,
 * passes it to the buyCoupon method of the CouponActions it was created with.
 */
package com.valmerix.valmerix.dailyprize;

import android.view.View;

import com.valmerix.valmerix.model.CouponType;

final class CouponBuyClickListener implements View.OnClickListener {

    public static View.OnClickListener create(final CouponActions parent, final CouponType type) {
        return new CouponBuyClickListener(parent, type);
    }

    private final CouponActions outer;
    private final CouponType type;

    private CouponBuyClickListener(final CouponActions parent, final CouponType type) {
        super();
        this.outer = parent;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        this.outer.buyCoupon(this.type);
    }
}
