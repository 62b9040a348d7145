package com.valmerix.valmerix.dailyprize;

import com.valmerix.valmerix.model.CouponType;

import java.util.Comparator;

/**
 * Orders coupon types by points cost, highest first. One shared instance, since it holds no state.
 */
final class CouponPointsComparator implements Comparator<CouponType> {

    /**
     * Singleton instance
     */
    private static final CouponPointsComparator INSTANCE = new CouponPointsComparator();

    public static Comparator<CouponType> getInstance() {
        // the default instance
        return INSTANCE;
    }

    private CouponPointsComparator() {
    }

    /**
     * Sorts coupon types by points cost, most expensive first
     */
    @Override
    public int compare(final CouponType a, final CouponType b) {
        // For a cost of 200 and b cost of 500 this gives 300, so a sorts after b.
        return b.getPointsCost() - a.getPointsCost();
    }
}
