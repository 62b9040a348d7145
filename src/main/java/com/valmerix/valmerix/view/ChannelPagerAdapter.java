/*
 * Supplies a pager with a ChannelCardFragment for each page, cycling through the channels list so
 * that paging seems endless. While the list is non-empty, the count is Integer.MAX_VALUE and
 * getItem maps any position back into the list by modulo.
 */
package com.valmerix.valmerix.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valmerix.valmerix.battle.lobby.ChannelCardFragment;
import com.valmerix.valmerix.model.Channel;

import java.util.ArrayList;

public final class ChannelPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<Channel> channels = new ArrayList<Channel>();

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        if (channels.size() == 0) {
            fragment = null;
        } else {
            // With three channels, position 7 gives 7 % 3 = 1, which is the second channel.
            Channel channel = channels.get(position % channels.size());
            fragment = new ChannelCardFragment();
            ((ChannelCardFragment) fragment).channel = channel;
            ((ChannelCardFragment) fragment).refreshViews();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return channels.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public float getPageWidth(int position) {
        return (1f);
    }
}
