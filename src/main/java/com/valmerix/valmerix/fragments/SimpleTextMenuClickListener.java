/*
 * Opens the host activity's sliding menu with showMenu(true) when SimpleTextFragment's menu icon
 * is tapped, unlike the settings listener, which toggles. The fragment must be attached to a
 * ValmerixActivity for the cast.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.ValmerixActivity;

final class SimpleTextMenuClickListener implements View.OnClickListener {

    private final SimpleTextFragment fragment;

    private SimpleTextMenuClickListener(SimpleTextFragment fragment) {
        this.fragment = fragment;
    }
    
    static View.OnClickListener create(SimpleTextFragment fragment){
        return new SimpleTextMenuClickListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        ((ValmerixActivity)fragment.getActivity()).slidingMenu.showMenu(true);
    }

}
