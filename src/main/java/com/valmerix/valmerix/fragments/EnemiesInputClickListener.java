package com.valmerix.valmerix.fragments;

import android.view.View;
import android.widget.EditText;

import com.valmerix.valmerix.battle.ValmerixDialog;

/**
 * Holds the input field and dialog bound when the listener was built, and hands them to
 * EnemiesFragment.submitAddFoe on click.
 */
final class EnemiesInputClickListener implements View.OnClickListener
{
    private final EnemiesFragment owner;
    private final EditText input;
    private final ValmerixDialog dialog;

    private EnemiesInputClickListener(EnemiesFragment owner, EditText input, ValmerixDialog dialog)
    {
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(EnemiesFragment fragment, EditText input, ValmerixDialog dialog)
    {
        return new EnemiesInputClickListener(fragment, input, dialog);
    }

    @Override
    public final void onClick(View view)
    {
        EnemiesFragment.submitAddFoe(owner, input, dialog);
    }
}
