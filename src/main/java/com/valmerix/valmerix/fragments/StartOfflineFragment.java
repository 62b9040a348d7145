/*
 * Static offline start screen. It inflates the layout, applies fonts to the panel title, the app
 * name and the two hint texts, and wires the menu icon to open the sliding menu. Each time it
 * resumes, it sets the default background and enables menu swiping on the activity. It loads no
 * data and schedules no background work.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ui.font.AvenirFonts;

public class StartOfflineFragment extends Fragment implements BackPressHandler{

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_start_offline, null);
		ImageView menuImageView = (ImageView) contentView.findViewById(R.id.fragment_start_offline_panel_menu_imageview);
		TextView panelTextView = (TextView) contentView.findViewById(R.id.fragment_start_offline_panel_textview);
		TextView hintTextView = (TextView) contentView.findViewById(R.id.fragment_start_offline_hint1_textview);
		TextView hint2TextView = (TextView) contentView.findViewById(R.id.fragment_start_offline_hint2_textview);
		TextView appNameTextView = (TextView) contentView.findViewById(R.id.fragment_start_offline_appname_textview);
		
		// DemiBold is used for the panel title and app name and Medium for the hint texts, the
		// same split the other screens in this package use.
		panelTextView.setTypeface(AvenirFonts.getDemiBold());
		appNameTextView.setTypeface(AvenirFonts.getDemiBold());
		hintTextView.setTypeface(AvenirFonts.getMedium());
		hint2TextView.setTypeface(AvenirFonts.getMedium());
		
		menuImageView.setOnClickListener(StartOfflineMenuClickListener.create(this));
		
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((ValmerixActivity)getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
		((ValmerixActivity)getActivity()).setMenuTouchEnabled(true);
	}

	/**
	 * Returning false, unlike the other screens here, leaves the back press unhandled, so the
	 * caller decides what back does.
	 */
	@Override
	public final boolean onBackPressed() {
		return false;
	}

}
