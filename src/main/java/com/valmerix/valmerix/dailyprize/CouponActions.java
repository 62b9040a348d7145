/*
 * Loads the coupon type that the redeem screen asks for and hands it to the main thread for
 * display, retrying every five seconds until the type turns up. It also opens a coupon's link in
 * the browser or opens a coupon's redeem screen. RedeemFragment starts a run on each resume, and a
 * run does nothing once the fragment is no longer resumed.
 */
package com.valmerix.valmerix.dailyprize;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.model.CouponType;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.XLog;

import java.util.List;

final class CouponActions implements Runnable {

	final RedeemFragment fragment;

	CouponActions(final RedeemFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// This check is what ends the retry loop: after onPause clears the flag, the next
		// scheduled run returns at once and schedules nothing more.
		if (fragment.resumed) {
			
			CouponType foundRedeemTypesItem		= null;
			boolean clientSideLoadingFinished	= false;
			
			if (fragment.getArguments() != null && fragment.getArguments().containsKey("couponTypeId")){
				
				final int requestedCouponTypeId = fragment.getArguments().getInt("couponTypeId");
				
				final List<CouponType> couponTypes = ValmerixRepository.getInstance().getCouponTypes();

				// The flag is set in both branches, so any request that carries an id keeps
				// retrying while the list is null or empty or lacks that id; it stays false only
				// when the argument is missing.
				if (couponTypes != null && couponTypes.size() > 0){
					
					clientSideLoadingFinished = true;
					
					for (CouponType type : couponTypes){
						
						// The first type with a matching id wins, so if ids repeat, later entries
						// are ignored.
						if (type.getTypeId() == requestedCouponTypeId){
						
							foundRedeemTypesItem = type;
							break;
						}
					}
				}else{
					
					clientSideLoadingFinished = true;
				}
			}
			
			if (foundRedeemTypesItem != null){
				
				TaskExecutor.postToMain(new RedeemDetailsUpdater(CouponActions.this, foundRedeemTypesItem));
			}else {
				
				if (clientSideLoadingFinished){
					
					// Requested coupon type not available yet, try again later
					TaskExecutor.scheduleAsync(CouponActions.this, 5000);
					
				}else{
					
					// This path is logged once and not retried, so the screen keeps its progress
					// state.
					XLog.error("Fragment " + RedeemFragment.class.getName()
							+ " was called without arguments.");
				}
			}
		}
	}

	/**
	 * Opens the coupon type's link in the browser.
	 */
	void buyCoupon(final CouponType type) {
		fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(type.getLinkUrl())));
	}

	/**
	 * Opens the redeem screen of the given coupon type.
	 */
	void showCouponFragment(final CouponType type) {
		final Bundle bundle = new Bundle();
		// This uses the same key that run reads, so the new RedeemFragment looks up this type.
		bundle.putInt("couponTypeId", type.getTypeId());
		((ValmerixActivity) fragment.getActivity()).showFragment(RedeemFragment.class, bundle);
	}
}
