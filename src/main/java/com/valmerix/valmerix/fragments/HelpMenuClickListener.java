/*
 * Click listener for the help screen's menu icon that opens the activity's sliding menu, passing
 * true to showMenu, unlike the help back handler's call without an argument.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.ValmerixActivity;

final class HelpMenuClickListener implements View.OnClickListener {

    private final HelpFragment fragment;

    private HelpMenuClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(HelpFragment fragment) {
        return new HelpMenuClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        ((ValmerixActivity) fragment.getActivity()).slidingMenu.showMenu(true);
    }
}
