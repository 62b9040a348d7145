package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.ValmerixActivity;

/**
 * Opens the sliding menu of the hosting ValmerixActivity; the host must be a ValmerixActivity, or
 * the cast fails.
 */
final class CreditsMenuClickListener implements View.OnClickListener
{
    private final CreditsFragment owner;

    private CreditsMenuClickListener(CreditsFragment owner)
    {
        this.owner = owner;
    }

    public static View.OnClickListener create(CreditsFragment fragment)
    {
        return new CreditsMenuClickListener(fragment);
    }

    @Override
    public final void onClick(View view)
    {
        ((ValmerixActivity) owner.getActivity()).slidingMenu.showMenu(true);
    }
}
