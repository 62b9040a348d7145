package com.valmerix.valmerix.dailyprize;

import android.view.View;
import android.view.View.OnClickListener;

import com.valmerix.valmerix.ValmerixActivity;

/**
 * Opens the activity's sliding menu with animation from the panel button. It assumes the host
 * activity is a ValmerixActivity.
 */
final class MenuButtonListener implements OnClickListener {

	private final DailyPrizesListFragment fragment;

	private MenuButtonListener(DailyPrizesListFragment fragment) {
		
		this.fragment = fragment;
	}

	public static OnClickListener create(DailyPrizesListFragment fragment) {
	
		return new MenuButtonListener(fragment);
	}

	@Override
	public void onClick(View v) {
		
		((ValmerixActivity) fragment.getActivity()).slidingMenu.showMenu(true);
	}
}
