/*
 * Moves the signed-in user to the given channel when it is not already the current one, then shows
 * ChannelFragment with an alpha fade. It runs as the progress task started by ChannelClick.
 */
package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.lobby.ChannelFragment;
import com.valmerix.valmerix.model.Channel;

final class ChannelJoinRunnable implements Runnable {

    private final ProfileLoader loader;
    private final Channel channel;

    ChannelJoinRunnable(ProfileLoader loader, Channel channel) {
        this.loader = loader;
        this.channel = channel;
    }

    @Override
    public final void run() {
        // leave the current channel before checking in to another one
        if (channel.getChannelId() != ValmerixRepository.getInstance().getCurrentChannelId()) {
            // A current channel id of zero or less counts as no channel, so checkOut is called
            // only while a positive id is held. Tapping the channel the user is already in skips
            // both repository calls and only reopens the channel screen.
            if (ValmerixRepository.getInstance().getCurrentChannelId() > 0) {
                ValmerixRepository.getInstance().checkOut();
            }
            ValmerixRepository.getInstance().checkInToChannel(channel.getChannelId());
        }

        ((ValmerixActivity) loader.fragment.getActivity()).showFragment(ChannelFragment.class, null,
                R.anim.alpha_in, R.anim.alpha_out);
    }
}
