/*
 * Toggles the host activity's sliding menu, passing true, when the settings panel's menu icon is
 * tapped. The cast requires the fragment to be attached to a ValmerixActivity at click time.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.ValmerixActivity;

final class SettingsMenuClickListener implements View.OnClickListener {

    private final SettingsScreen fragment;

    private SettingsMenuClickListener(SettingsScreen fragment) {
        this.fragment = fragment;
    }
    
    static View.OnClickListener create(SettingsScreen fragment){
        return new SettingsMenuClickListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        ((ValmerixActivity)fragment.getActivity()).slidingMenu.toggle(true);
    }

}
