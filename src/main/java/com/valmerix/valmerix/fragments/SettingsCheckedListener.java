/*
 * Enables the settings Save button whenever the attached compound button is toggled, whatever the
 * new state. Instances come only from create and are bound to one SettingsScreen, whose saveButton
 * must already be set.
 */
package com.valmerix.valmerix.fragments;

import android.widget.CompoundButton;

final class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final SettingsScreen fragment;

    private SettingsCheckedListener(SettingsScreen fragment) {
        this.fragment = fragment;
    }
    
    static CompoundButton.OnCheckedChangeListener create(SettingsScreen fragment){
        return new SettingsCheckedListener(fragment);
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        fragment.saveButton.setEnabled(true);
    }

}
