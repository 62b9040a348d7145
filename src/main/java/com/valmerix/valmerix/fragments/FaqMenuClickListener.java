package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.ValmerixActivity;

/**
 * Opens the sliding menu of the hosting ValmerixActivity; the host must be a ValmerixActivity, or
 * the cast fails.
 */
final class FaqMenuClickListener implements View.OnClickListener
{
    private final FaqFragment owner;

    private FaqMenuClickListener(FaqFragment owner)
    {
        this.owner = owner;
    }

    public static View.OnClickListener create(FaqFragment fragment)
    {
        return new FaqMenuClickListener(fragment);
    }

    @Override
    public final void onClick(View view)
    {
        ((ValmerixActivity) owner.getActivity()).slidingMenu.showMenu(true);
    }
}
