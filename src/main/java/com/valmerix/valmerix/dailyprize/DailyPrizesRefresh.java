package com.valmerix.valmerix.dailyprize;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.model.CouponsChannelsListDay;

/**
 * Main-thread step that shows one day's prizes. It does nothing once the fragment has paused, so a
 * late result never touches the views of a hidden screen.
 */
final class DailyPrizesRefresh implements Runnable{

	private final DailyPrizesFragment callback;
	private final CouponsChannelsListDay prizeDay;

	DailyPrizesRefresh(final DailyPrizesFragment callback,
			final CouponsChannelsListDay prizeDay) {
		
		this.callback = callback;
		this.prizeDay = prizeDay;
	}

	@Override
	public void run() {
		if (callback.resumed){
			
			callback.titleText.setText(callback.getString(R.string.instantPrizesAtDay, prizeDay.getDate()));
			callback.adapter.clear();
			callback.adapter.addAll(prizeDay.getData());
			callback.adapter.notifyDataSetChanged();
			callback.progressBar.setVisibility(View.GONE);
			callback.prizeList.setVisibility(View.VISIBLE);
		}
	}
}
