/*
 * Opens the single-day prize screen with slide animations when a day row in the prize list is
 * tapped. The day's date is passed as the "date" argument.
 */
package com.valmerix.valmerix.dailyprize;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.model.CouponsChannelsListDay;

final class DayItemClickListener implements OnItemClickListener {

	private final DailyPrizesListFragment fragment;

	/**
	 * The constructor is private, so instances come only from create.
	 */
	private DayItemClickListener(final DailyPrizesListFragment fragment) {
		
		this.fragment = fragment;
	}

	public static OnItemClickListener create(final DailyPrizesListFragment fragment) {
		
		return new DayItemClickListener(fragment);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Skip the spacer header view
		position--;
		
		// After the shift, the position indexes the adapter: the first day row at list position 1
		// becomes item 0, and positions at or beyond getCount() are ignored.
		if (position < fragment.adapter.getCount()){
			
			final CouponsChannelsListDay day = fragment.adapter.getItem(position);
			
			// Rows for which hasData returns false do nothing when tapped.
			if (DailyPrizesListFragment.hasData(day)){
				
				final Bundle bundle = new Bundle();
				// The date string is the only argument the detail screen receives.
				bundle.putString("date", day.getDate());
				
				((ValmerixActivity)fragment.getActivity()).showFragment(
						DailyPrizesFragment.class, bundle, 
						R.anim.slide_right_in, R.anim.slide_left_out);
			}
		}
	}
}
