/*
 * Opens the host activity's sliding menu from the terms screen's menu icon. It is reachable only
 * outside registration, because TermsOfServiceFragment hides that icon when registration arguments
 * are present.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.ValmerixActivity;

final class TermsMenuClickListener implements View.OnClickListener {

    private final TermsOfServiceFragment fragment;

    private TermsMenuClickListener(TermsOfServiceFragment fragment) {
        this.fragment = fragment;
    }
    
    static View.OnClickListener create(TermsOfServiceFragment fragment){
        return new TermsMenuClickListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        ((ValmerixActivity)fragment.getActivity()).slidingMenu.showMenu(true);
    }

}
