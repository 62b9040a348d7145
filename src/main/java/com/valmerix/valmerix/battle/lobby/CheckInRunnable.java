/*
 * Checks in to one channel through the repository on the thread that runs it, and after a
 * successful check-in posts the switch to ChannelFragment to the main thread. A null or
 * unsuccessful result changes nothing.
 */
package com.valmerix.valmerix.battle.lobby;

import android.os.Bundle;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.model.CheckInInChannel;
import de.rensalio.android.framework.async.TaskExecutor;

final class CheckInRunnable implements Runnable
{
	private final ChannelCardFragment fragment;
	
	private final int channelId;

	private CheckInRunnable(final ChannelCardFragment fragment, final int channelId)
	{
		this.fragment = fragment;
		this.channelId = channelId;
	}

	public static Runnable create(final ChannelCardFragment fragment, final int channelId)
	{
		return new CheckInRunnable(fragment, channelId);
	}

	@Override
	public void run()
	{
		final CheckInInChannel checkInInChannel = ValmerixRepository.getInstance().checkInToChannel(channelId);

		if (checkInInChannel != null && checkInInChannel.isSuccess())
		{
			TaskExecutor.postToMain(new Runnable()
			{
				@Override
				public void run()
				{
					// The check-in can finish after the card is paused; the screen then stays as
					// it is, even though the check-in itself succeeded.
					if (fragment.isResumed())
					{
						Bundle bundle = new Bundle();
						// ChannelFragment prefers this argument to the repository's current
						// channel when it builds its pages.
						bundle.putInt("channelId", channelId);
						((ValmerixActivity) fragment.getActivity()).showFragment(ChannelFragment.class, bundle, R.anim.alpha_in, R.anim.alpha_out);
					}
				}
			});
		}
	}
}
