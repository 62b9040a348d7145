/*
 * Shows the redeem details of the coupon type named by the "couponTypeId" argument. onCreateView
 * only looks up and styles the views and hooks up the menu button. The content is filled later by
 * RedeemDetailsUpdater, which CouponActions posts once it has loaded the type through
 * TaskExecutor. The resumed flag, set in onResume and cleared in onPause, is read by those tasks
 * so that work arriving after a pause is dropped and polling ends. Back press returns to
 * RedeemListFragment.
 */
package com.valmerix.valmerix.dailyprize;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import de.rensalio.android.framework.async.TaskExecutor;

public class RedeemFragment extends Fragment implements BackPressHandler{

	/**
	 * This flag is package-private so that CouponActions, RedeemDetailsUpdater and the listeners
	 * can check it; it is written in the lifecycle callbacks and read by tasks run through
	 * TaskExecutor.
	 */
	boolean resumed = false;
	
	/**
	 * These views are assigned in onCreateView and filled later by RedeemDetailsUpdater; they stay
	 * null until the view has been created.
	 */
	TextView 		costBadge,	costHint1,	subtitle, 
					description, moreInfo,	
					panelTitle,	stockHint, 
					infoButton;
	
	Button redeemButton;
	
	ImageView pictureView;
	
	ProgressBar progress;
	LinearLayout contentLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout is inflated without a parent, so its root's layout attributes are not
		// resolved against the container.
		View root 	= inflater.inflate(R.layout.fragment_redeem, null);
		
		progress 	= (ProgressBar)  root.findViewById(R.id.fragment_redeem_progressbar);
		contentLayout = (LinearLayout) root.findViewById(R.id.fragment_redeem_container_linearlayout);
		
		
		redeemButton = (Button) 	 root.findViewById(R.id.fragment_redeem_button);
		costBadge 	= (TextView) root.findViewById(R.id.fragment_redeem_cost_badge_textview);
		costHint1 	= (TextView) root.findViewById(R.id.fragment_redeem_cost_hint1_textview);
		// costHint2 and menuImage stay local because they are only styled or hooked up here and
		// never updated afterwards.
		TextView costHint2 = (TextView)root.findViewById(R.id.fragment_redeem_cost_hint2_textview);
		infoButton  = (TextView) root.findViewById(R.id.fragment_redeem_cost_infobutton_textview);
		subtitle	= (TextView) root.findViewById(R.id.fragment_redeem_subtitle_textview);
		description = (TextView) root.findViewById(R.id.fragment_redeem_description_textview);
		moreInfo 	= (TextView) root.findViewById(R.id.fragment_redeem_more_info_textview);
		ImageView menuImage = (ImageView) root.findViewById(R.id.fragment_redeem_panel_menu_imageview);
		panelTitle 	= (TextView) root.findViewById(R.id.fragment_redeem_panel_textview);
		pictureView = (ImageView) root.findViewById(R.id.fragment_redeem_picture_imageview);
		stockHint 	= (TextView) root.findViewById(R.id.fragment_redeem_stock_hint_textview);
		
		redeemButton.setTypeface(AvenirFonts.getDemiBold());
		costBadge.setTypeface(AvenirFonts.getMedium());
		costHint1.setTypeface(AvenirFonts.getMedium());
		costHint2.setTypeface(AvenirFonts.getMedium());
		infoButton.setTypeface(AvenirFonts.getBold());
		description.setTypeface(AvenirFonts.getMedium());
		moreInfo.setTypeface(AvenirFonts.getMedium());
		subtitle.setTypeface(AvenirFonts.getDemiBold());
		panelTitle.setTypeface(AvenirFonts.getDemiBold());
		stockHint.setTypeface(AvenirFonts.getMedium());
		
		menuImage.setOnClickListener(RedeemMenuListener.create(RedeemFragment.this));

		return root;
	}

	@Override
	public void onResume() {

		super.onResume();

		// Set Window parameters
		((ValmerixActivity)getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_top_panel_bottom_dark_grey);
		((ValmerixActivity)getActivity()).setMenuTouchEnabled(true);

		// The flag must be set before the task starts, because CouponActions returns immediately
		// while it is false; each resume starts a fresh load that rebinds the coupon.
		resumed = true;
		
		if (resumed){
			
			TaskExecutor.executeAsync(new CouponActions(RedeemFragment.this));
		}
	}

	@Override
	public void onPause() {
		
		// The flag is cleared before super.onPause so that pending updaters and the retry loop
		// stop touching views.
		resumed = false;
		super.onPause();
	}
	
	/**
	 * Replaces this screen with RedeemListFragment without arguments and always returns true.
	 */
	@Override
	public final boolean onBackPressed() {
		
		((ValmerixActivity)getActivity()).showFragment(RedeemListFragment.class, null);
		return true;
	}
}
