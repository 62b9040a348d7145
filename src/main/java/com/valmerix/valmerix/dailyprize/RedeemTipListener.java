/*
 * Shows a dialog explaining how redeeming points works when the info button is tapped; its OK
 * button has no listener attached.
 */
package com.valmerix.valmerix.dailyprize;

import android.view.View;
import android.view.View.OnClickListener;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.battle.ValmerixDialog;

final class RedeemTipListener implements OnClickListener {

	/**
	 * The reference is kept only to reach the fragment's activity at the moment of the click.
	 */
	private final CouponActions parent;

	private RedeemTipListener(CouponActions parent) {
		this.parent = parent;
	}

	public static OnClickListener create(CouponActions parent) {
		return new RedeemTipListener(parent);
	}

	@Override
	public void onClick(View v) {
		new ValmerixDialog(parent.fragment.getActivity())
				.setMessage(R.string.redeemPointsTipText)
				.setTitle(R.string.redeemPointsTipTitle)
				.setPositiveButton(R.string.ok, null).show();
	}
}
