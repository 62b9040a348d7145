/*
 * Accept handler on the terms screen during registration. It keeps the username, mail and password
 * given at creation and, on tap, runs RegisterTask for them under the activity's progress display
 * with the register message.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;

final class TermsAcceptClickListener implements View.OnClickListener {

    private final TermsOfServiceFragment fragment;

    private final String username;

    private final String mail;

    private final String password;

    private TermsAcceptClickListener(TermsOfServiceFragment fragment, String username, String mail, String password) {
        this.fragment = fragment;
        this.username = username;
        this.mail = mail;
        this.password = password;
    }
    
    static View.OnClickListener create(TermsOfServiceFragment fragment, String username, String mail, String password){
        return new TermsAcceptClickListener(fragment, username, mail, password);
    }

    /**
     * The values were captured when the view was built, so later changes to the fragment arguments
     * do not reach this listener.
     */
    @Override
    public final void onClick(View v) {
        ((ValmerixActivity)fragment.getActivity()).runWithProgress(RegisterTask.create(fragment, this.username,
                this.mail, this.password), fragment.getString(R.string.register), true);
    }

}
