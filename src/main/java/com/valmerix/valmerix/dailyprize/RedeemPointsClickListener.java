/*
 * Handles a tap on the redeem button. Guest logins get a denial dialog. Everyone else gets a
 * confirmation dialog that names the point cost, and its positive button hands the coupon to
 * RedeemConfirmClickListener.
 */
package com.valmerix.valmerix.dailyprize;

import android.view.View;
import android.view.View.OnClickListener;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.ValmerixDialog;
import com.valmerix.valmerix.model.CouponType;

final class RedeemPointsClickListener implements OnClickListener {

	private final CouponActions parent;
	/**
	 * This holds the cost already formatted by RedeemDetailsUpdater, such as "250", and is
	 * inserted unchanged into the dialog message.
	 */
	private final String pointsText;
	private final CouponType coupon;

	private RedeemPointsClickListener(CouponActions parent,
			String pointsText, CouponType coupon) {
		this.parent = parent;
		this.pointsText = pointsText;
		this.coupon = coupon;
	}

	public static OnClickListener create(CouponActions parent,
			String pointsText, CouponType coupon) {
		return new RedeemPointsClickListener(parent, pointsText, coupon);
	}

	@Override
	public void onClick(View v) {

		final RedeemFragment fragment = parent.fragment;
		
		boolean isGuest = ValmerixRepository.getInstance().isGuestLogin();
		
		// Guests never see the confirmation, so no redemption can start from their tap.
		if (isGuest){
			
			((ValmerixActivity)fragment.getActivity()).showDialog(
					fragment.getString(R.string.guestAccountDeniedTitle), 
					fragment.getString(R.string.guestAccountDeniedContent), 
					null);
		}else{
			
			// Cancel has no listener; a redemption can begin only through the positive button.
			new ValmerixDialog(fragment.getActivity())
			.setTitle(R.string.redeemDialogTitle)
			.setMessage(fragment.getString(R.string.redeemDialogMessage, pointsText))
			.setPositiveButton(R.string.redeemPoints, RedeemConfirmClickListener.create(fragment, coupon))
			.setNegativeButton(R.string.cancel)
			.show();
		}
	}
}
