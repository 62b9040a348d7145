/*
 * Runs on the main thread with the list that DailyPrizesLoader fetched, replaces the list
 * fragment's adapter contents and hides its loading layout. It skips all view work if the fragment
 * paused in the meantime.
 */
package com.valmerix.valmerix.dailyprize;

import android.view.View;

import java.util.List;

final class DailyPrizesListUpdater implements Runnable {

	private final DailyPrizesLoader parent;
	private final List prizes;

	DailyPrizesListUpdater(final DailyPrizesLoader parent, final List prizes) {
		this.parent = parent;
		this.prizes = prizes;
	}

	@Override
	public void run() {
		
		if (parent.fragment.resumed){

			// Clearing first means a repeated run replaces the rows instead of appending them.
			parent.fragment.adapter.clear();
			parent.fragment.adapter.addAll(prizes);
			parent.fragment.adapter.notifyDataSetChanged();
			parent.fragment.loadingLayout.setVisibility(View.GONE);
		}
	}
}
