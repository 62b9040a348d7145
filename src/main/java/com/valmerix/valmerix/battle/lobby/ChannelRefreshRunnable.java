/*
 * Fetches the channel's players on a background thread, drops the current user and posts the list
 * to the main thread as a ListUpdateRunnable. When the repository returns null, it schedules
 * itself to run again. Each run first checks that the fragment is resumed.
 */
package com.valmerix.valmerix.battle.lobby;

import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.model.UserPlayingOnChannel;

import java.util.List;

import de.rensalio.android.framework.async.TaskExecutor;

final class ChannelRefreshRunnable implements Runnable {

	final ChannelPlayerListFragment fragment;

	ChannelRefreshRunnable( ChannelPlayerListFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {

		// A run that starts after onPause does nothing, which also ends the retry cycle.
		if (fragment.isResumed()) {
			List<UserPlayingOnChannel> usersPlayingOnChannel = ValmerixRepository.getInstance().getPlayersOnChannel();

			if (usersPlayingOnChannel != null) {

				int currentUserId = ValmerixRepository.getInstance().getUserId();

				// Only the first entry with the current user's id is removed. The break stops the
				// loop once indices have shifted after the removal.
				for (int i = 0; i < usersPlayingOnChannel.size(); i++) {
					UserPlayingOnChannel model = usersPlayingOnChannel.get(i);
					if (model != null && model.getUserId() == currentUserId) {
						// remove current user
						usersPlayingOnChannel.remove(i);
						break;
					}
				}

				TaskExecutor.postToMain(new ListUpdateRunnable(this, usersPlayingOnChannel));

			}  else {
				
				// Retries the same runnable after 30000 ms (30 seconds).
				TaskExecutor.scheduleAsync(this, 30000L);
				
			}

		}

	}

}
