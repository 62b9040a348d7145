/*
 * Handles the checkout tap from MenuFragment in three steps: it shows ChannelSelectionFragment
 * with slide animations, queues ShowContentRunnable to bring the sliding menu's content into view,
 * and runs FragmentChangedRunnable under a checking-out progress message.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;

import de.rensalio.android.framework.async.TaskExecutor;

final class CheckoutClickListener implements View.OnClickListener {
    private final MenuFragment fragment;
    private CheckoutClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(MenuFragment fragment) {
        return new CheckoutClickListener(fragment);
    }


    @Override
    public void onClick(View view) {
        ((ValmerixActivity) fragment.getActivity()).showFragment(com.valmerix.valmerix.battle.lobby.ChannelSelectionFragment.class, null, R.anim.slide_left_in, R.anim.slide_right_out);
        // Queued with postToMain rather than run here, so the menu change happens after this
        // handler returns.
        TaskExecutor.postToMain(ShowContentRunnable.create(fragment));
        ((ValmerixActivity) fragment.getActivity()).runWithProgress(FragmentChangedRunnable.getInstance(), fragment.getString(R.string.checkingOut), true);
    }
}
