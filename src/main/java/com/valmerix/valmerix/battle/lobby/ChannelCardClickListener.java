package com.valmerix.valmerix.battle.lobby;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;

/**
 * Checks in to the card's channel behind a progress dialog. A card without a channel ignores the
 * click, and the host activity must be a ValmerixActivity.
 */
final class ChannelCardClickListener implements View.OnClickListener
{
	private final ChannelCardFragment fragment;
	
	private ChannelCardClickListener(final ChannelCardFragment fragment)
	{
		this.fragment = fragment;
	}

	public static View.OnClickListener create(final ChannelCardFragment fragment)
	{
		return new ChannelCardClickListener(fragment);
	}

	@Override
	public void onClick(View v)
	{
		if (fragment.channel != null)
		{
        	final int channelId = fragment.channel.getChannelId();
			((ValmerixActivity) fragment.getActivity()).runWithProgress(CheckInRunnable.create(fragment, channelId), fragment.getString(R.string.checkingIn), true);
		}
	}
}
