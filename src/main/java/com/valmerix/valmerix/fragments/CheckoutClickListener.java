package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;

import de.rensalio.android.framework.async.TaskExecutor;

/**
 * Opens channel selection first, then posts showing the sliding menu's content to the main thread,
 * and runs checkout behind a progress dialog.
 */
final class CheckoutClickListener implements View.OnClickListener {
    private final FragmentRef fragment;
    private CheckoutClickListener(FragmentRef fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FragmentRef fragment) {
        return new CheckoutClickListener(fragment);
    }


    @Override
    public void onClick(View view) {
        ((ValmerixActivity) fragment.owner.getActivity()).startFragment(com.valmerix.valmerix.battle.lobby.ChannelSelectionFragment.class, null, R.anim.slide_left_in, R.anim.slide_right_out);
        TaskExecutor.postToMain(com.valmerix.valmerix.fragments.ShowContentRunnable.create(fragment));
        ((ValmerixActivity) fragment.owner.getActivity()).runWithProgress(com.valmerix.valmerix.fragments.FragmentChangedRunnable.getInstance(), fragment.owner.getString(R.string.checkingOut), true);
    }
}
