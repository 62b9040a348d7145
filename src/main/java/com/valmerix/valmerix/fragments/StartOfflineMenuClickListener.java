/*
 * Opens the host activity's sliding menu with showMenu(true) when the offline screen's menu icon
 * is tapped. Only the fragment is stored, and its activity is looked up at click time, so the
 * fragment must still be attached to a ValmerixActivity.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.ValmerixActivity;

final class StartOfflineMenuClickListener implements View.OnClickListener {

    private final StartOfflineFragment fragment;

    private StartOfflineMenuClickListener(StartOfflineFragment fragment) {
        this.fragment = fragment;
    }
    
    static View.OnClickListener create(StartOfflineFragment fragment){
        return new StartOfflineMenuClickListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        ((ValmerixActivity)fragment.getActivity()).slidingMenu.showMenu(true);
    }

}
