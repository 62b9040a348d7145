package com.valmerix.valmerix.dailyprize;

import android.view.View;
import android.view.View.OnClickListener;

import com.valmerix.valmerix.ValmerixActivity;

/**
 * Opens the activity's sliding menu with animation from the panel button. It assumes the host
 * activity is a ValmerixActivity.
 */
final class RedeemMenuListener implements OnClickListener {

	private final RedeemFragment fragment;

	private RedeemMenuListener(RedeemFragment fragment) {
		this.fragment = fragment;
	}

	public static OnClickListener create(RedeemFragment fragment) {
		return new RedeemMenuListener(fragment);
	}

	@Override
	public void onClick(View v) {
		((ValmerixActivity) fragment.getActivity()).slidingMenu.showMenu(true);
	}
}
