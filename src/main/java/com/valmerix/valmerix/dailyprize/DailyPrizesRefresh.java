/*
 * Fills the single-day prize screen from one CouponsChannelsListDay. It sets the title from the
 * day's date, replaces the adapter contents with the day's data, then hides the progress bar and
 * shows the list.
 */
package com.valmerix.valmerix.dailyprize;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.model.CouponsChannelsListDay;

final class DailyPrizesRefresh implements Runnable{

	private final DailyPrizesFragment fragment;
	private final CouponsChannelsListDay prizeDay;

	DailyPrizesRefresh(final DailyPrizesFragment fragment,
			final CouponsChannelsListDay prizeDay) {
		
		this.fragment = fragment;
		this.prizeDay = prizeDay;
	}

	@Override
	public void run() {
		// If the fragment has paused, no view is touched, so the progress bar stays visible and
		// the list stays in its previous visibility.
		if (fragment.resumed){
			
			fragment.titleText.setText(fragment.getString(R.string.instantPrizesAtDay, prizeDay.getDate()));
			fragment.adapter.clear();
			fragment.adapter.addAll(prizeDay.getData());
			fragment.adapter.notifyDataSetChanged();
			fragment.progressBar.setVisibility(View.GONE);
			fragment.prizeList.setVisibility(View.VISIBLE);
		}
	}
}
