package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.ValmerixActivity;

/**
 * Opens the sliding menu of the hosting ValmerixActivity; the host must be a ValmerixActivity, or
 * the cast fails.
 */
final class GameRulesMenuClickListener implements View.OnClickListener
{
    private final GameRulesFragment owner;

    private GameRulesMenuClickListener(GameRulesFragment owner)
    {
        this.owner = owner;
    }

    public static View.OnClickListener create(GameRulesFragment fragment)
    {
        return new GameRulesMenuClickListener(fragment);
    }

    @Override
    public final void onClick(View view)
    {
        ((ValmerixActivity) owner.getActivity()).slidingMenu.showMenu(true);
    }
}
