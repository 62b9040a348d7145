/*
 * Builds a fresh redeem task for a single coupon each time the confirm button is tapped and hands
 * it to the hosting activity's progress runner. The fragment and coupon are captured once through
 * the factory. The fragment supplies both the activity, which must be a ValmerixActivity, and the
 * progress text.
 */
package com.valmerix.valmerix.dailyprize;

import android.view.View;
import android.view.View.OnClickListener;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.model.CouponType;

/**
 * Positive button of the redeem confirmation dialog. It runs the redeem task behind a progress
 * indicator that shows the "redeeming points" text.
 */
final class RedeemConfirmClickListener implements OnClickListener {

	private final RedeemFragment fragment;

	private final CouponType coupon;

	private RedeemConfirmClickListener(RedeemFragment fragment, CouponType coupon) {
		this.fragment = fragment;
		this.coupon = coupon;
	}

	/**
	 * The constructor is private, so this factory is the only way to build one, and it returns the
	 * listener typed only as OnClickListener.
	 */
	public static OnClickListener create(RedeemFragment fragment, CouponType coupon) {
		return new RedeemConfirmClickListener(fragment, coupon);
	}

	@Override
	public void onClick(View v) {

		// A new task is built on every click, so each tap gets its own runnable for the same
		// fragment and coupon.
		final Runnable redeemTask = RedeemPointsTask.create(fragment, coupon);

		
		((ValmerixActivity) fragment.getActivity())
		.runWithProgress(redeemTask, fragment.getString(R.string.redeemingPoints), true);
	}
}
