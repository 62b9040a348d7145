/*
 * Declining the terms during registration finishes the whole host activity rather than only this
 * fragment, so no account is created.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;


final class TermsDeclineClickListener implements View.OnClickListener {

    private final TermsOfServiceFragment fragment;

    private TermsDeclineClickListener(TermsOfServiceFragment fragment) {
        this.fragment = fragment;
    }
    
    static View.OnClickListener create(TermsOfServiceFragment fragment){
        return new TermsDeclineClickListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        fragment.getActivity().finish();
    }

}
