package com.valmerix.valmerix.dailyprize;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.model.CouponsChannelsListDay;

/**
 * Main-thread step that shows one day's prizes. It does nothing once the fragment has paused, so a
 * late result never touches the views of a hidden screen.
 */
final class DailyPrizesRefresh implements Runnable{

	private final DailyPrizesDayUpdater callback;
	private final CouponsChannelsListDay prizeDay;

	DailyPrizesRefresh(final DailyPrizesDayUpdater callback,
			final CouponsChannelsListDay prizeDay) {
		
		this.callback = callback;
		this.prizeDay = prizeDay;
	}

	@Override
	public void run() {
		if (callback.fragment.resumed){
			
			callback.fragment.titleText.setText(callback.fragment.getString(R.string.instantPrizesAtDay, prizeDay.getDate()));
			callback.fragment.adapter.clear();
			callback.fragment.adapter.addAll(prizeDay.getData());
			callback.fragment.adapter.notifyDataSetChanged();
			callback.fragment.progressBar.setVisibility(View.GONE);
			callback.fragment.prizeList.setVisibility(View.VISIBLE);
		}
	}
}
