/*
 * Click handler for a profile's current-channel row. It hands a ChannelJoinRunnable to the host
 * ValmerixActivity's runWithProgress under the checkingIn title, and that runnable does the
 * channel switch and opens the channel screen.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.model.Channel;

/**
 * Sends the join through runWithProgress rather than joining directly.
 */
final class ChannelClick implements View.OnClickListener {

    private final ProfileLoader loader;
    private final Channel channel;

    private ChannelClick(ProfileLoader loader, Channel channel) {
        this.loader = loader;
        this.channel = channel;
    }

    public static View.OnClickListener create(ProfileLoader loader, Channel channel) {
        return new ChannelClick(loader, channel);
    }

    /**
     * The host activity must be a ValmerixActivity, or the cast throws ClassCastException.
     */
    @Override
    public final void onClick(View view) {
        ((ValmerixActivity) loader.fragment.getActivity()).runWithProgress(new ChannelJoinRunnable(loader, channel),
                loader.fragment.getString(R.string.checkingIn), true);
    }
}
