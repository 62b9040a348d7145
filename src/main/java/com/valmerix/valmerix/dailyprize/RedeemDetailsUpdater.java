/*
 * Binds one CouponType, found by CouponActions, to the redeem screen's views on the main thread:
 * cost texts, description, link, titles, image and stock hint, plus the click listeners for
 * redeeming, tips and buying. It ends by hiding the progress bar and showing the content, and does
 * nothing if the fragment has paused.
 */
package com.valmerix.valmerix.dailyprize;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.model.CouponType;
import com.squareup.picasso.Picasso;

final class RedeemDetailsUpdater implements Runnable {

	private final CouponActions parent;
	
	private final CouponType coupon;

	RedeemDetailsUpdater(final CouponActions parent, final CouponType coupon) {

		this.parent = parent;
		this.coupon	= coupon;
	}

	@Override
	public void run() {

		if (parent.fragment.resumed){
			
			// One string feeds the badge, the cost hint and, through RedeemPointsClickListener,
			// the confirm dialog; a cost of 250 becomes "250" in all three.
			final String pointsText = Integer.toString(coupon.getPointsCost());
			
			parent.fragment.redeemButton.setOnClickListener(RedeemPointsClickListener.create(parent, pointsText, coupon));
			parent.fragment.costBadge.setText(pointsText);
			parent.fragment.costHint1.setText(parent.fragment.getString(R.string.redeemCostHint1, pointsText));
			parent.fragment.infoButton.setOnClickListener(RedeemTipListener.create(parent));
			parent.fragment.description.setText(coupon.getDescription());
			parent.fragment.moreInfo.setText(coupon.getLinkTitle());
			parent.fragment.moreInfo.setOnClickListener(CouponBuyClickListener.create(parent, coupon));
			parent.fragment.subtitle.setText(coupon.getSubtitle());
			parent.fragment.panelTitle.setText(coupon.getTitle());
			
			String imageUrl = coupon.getProductImage();
			// Only URLs longer than seven characters are loaded; a null, empty or shorter value
			// hides the image view instead.
			if (imageUrl != null && imageUrl.length() > 7){

				Picasso.with(parent.fragment.getActivity()).load(imageUrl).into(parent.fragment.pictureView);
				parent.fragment.pictureView.setVisibility(View.VISIBLE);
			}else{

				parent.fragment.pictureView.setVisibility(View.GONE);
			}

			// A count of zero or less shows the no-items hint instead of the number left.
			if (coupon.getCodesAvailable() > 0){

				parent.fragment.stockHint.setText(parent.fragment.getString(R.string.stockLeftHint, coupon.getCodesAvailable()));
			}else{

				parent.fragment.stockHint.setText(parent.fragment.getString(R.string.stockNoItemsLeftHint));
			}

			// The content appears only after every field above is set, so the user never sees a
			// partly filled screen.
			parent.fragment.progress.setVisibility(View.GONE);
			parent.fragment.contentLayout.setVisibility(View.VISIBLE);
		}

	}
}
