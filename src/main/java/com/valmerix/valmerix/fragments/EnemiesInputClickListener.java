package com.valmerix.valmerix.fragments;

import android.view.View;
import android.widget.EditText;

import com.valmerix.valmerix.battle.ValmerixDialog;

/**
 * Holds the input field and dialog item bound when the listener was built, and hands them to
 * EnemiesFragment.submitAddFoe on click.
 */
final class EnemiesInputClickListener implements View.OnClickListener
{
    private final EnemiesFragment owner;
    private final EditText input;
    private final ValmerixDialog item;

    private EnemiesInputClickListener(EnemiesFragment owner, EditText input, ValmerixDialog item)
    {
        this.owner = owner;
        this.input = input;
        this.item = item;
    }

    public static View.OnClickListener create(EnemiesFragment fragment, EditText input, ValmerixDialog item)
    {
        return new EnemiesInputClickListener(fragment, input, item);
    }

    @Override
    public final void onClick(View view)
    {
        EnemiesFragment.submitAddFoe(owner, input, item);
    }
}
