/*
 * Redeems one coupon type through the repository and, if that succeeds, shows a dialog with the
 * points spent and the coupon's title.
 */
package com.valmerix.valmerix.dailyprize;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.model.CouponType;

final class RedeemPointsTask implements Runnable {

	private final RedeemFragment fragment;
	private final CouponType coupon;

	private RedeemPointsTask(RedeemFragment fragment, CouponType coupon) {
		this.fragment = fragment;
		this.coupon = coupon;
	}

	/**
	 * Instances come only from this factory, because the constructor is private.
	 */
	public static Runnable create(RedeemFragment fragment,
			CouponType coupon) {
		return new RedeemPointsTask(fragment, coupon);
	}

	@Override
	public void run() {
		
		ValmerixRepository repo = ValmerixRepository.getInstance();
		// The boolean result alone decides the outcome: on false, no dialog or message is shown.
		boolean result = repo.redeemCoupon(coupon.getTypeId());
		
		if (result){
			
			((ValmerixActivity)fragment.getActivity()).showDialog(
					fragment.getString(R.string.pointsRedeemedTitle),
					fragment.getString(R.string.pointsRedeemedText, coupon.getPointsCost(), coupon.getTitle()), 
					null);
		}
	}
}
