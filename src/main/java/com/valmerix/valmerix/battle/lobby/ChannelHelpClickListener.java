/*
 * Opens IntroVideoFragment with the startedFromChannel flag set to true. The video screen slides
 * in from the bottom while the current screen fades out. The host activity must be a
 * ValmerixActivity.
 */
package com.valmerix.valmerix.battle.lobby;

import android.os.Bundle;
import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.fragments.IntroVideoFragment;

final class ChannelHelpClickListener implements View.OnClickListener
{
	private final ChannelFragment fragment;

	private ChannelHelpClickListener(final ChannelFragment fragment)
	{
		this.fragment = fragment;
	}

	public static View.OnClickListener create(final ChannelFragment fragment)
	{
		return new ChannelHelpClickListener(fragment);
	}

	@Override
	public void onClick(View v)
	{
		Bundle inFromChannelBundle = new Bundle();
		inFromChannelBundle.putBoolean("startedFromChannel",true);
		((ValmerixActivity) fragment.getActivity()).showFragment(IntroVideoFragment.class, inFromChannelBundle, R.anim.slide_bottom_in, R.anim.alpha_out);
	}
}
