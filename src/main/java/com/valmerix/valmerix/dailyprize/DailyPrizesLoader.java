/*
 * Fetches the upcoming prize days from the repository through TaskExecutor and posts them to
 * DailyPrizesListUpdater. While the repository returns null, it polls again every 5000 ms.
 */
package com.valmerix.valmerix.dailyprize;

import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.model.CouponsChannelsListDay;
import de.rensalio.android.framework.async.TaskExecutor;

import java.util.List;

final class DailyPrizesLoader implements Runnable {

	final DailyPrizesListFragment fragment;

	DailyPrizesLoader(final DailyPrizesListFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public void run() {
		
		if (fragment.resumed) {
			
			final List<CouponsChannelsListDay> upcomingPrizes = ValmerixRepository.getInstance()
					.getCouponsChannelsListDays();
			
			// An empty list counts as loaded; only null triggers a retry, and polling stops once
			// the fragment's resumed flag is false.
			if (upcomingPrizes != null){

				TaskExecutor.postToMain(new DailyPrizesListUpdater(this, upcomingPrizes));
			}else{
				
				TaskExecutor.scheduleAsync(this, 5000);
			}
		}

	}
}
