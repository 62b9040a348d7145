/*
 * Fills the settings form with the account values fetched in the background, then swaps the
 * loading spinner for the form. SettingsScreen posts it to the main thread once data arrives, and
 * it must run there because it touches views.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

final class ApplySettingsRunnable implements Runnable {

    private final SettingsScreen fragment;

    private final String oldPassword;

    private final String email;

    private final String password;

    private final String passwordRepeat;

    /**
     * The argument order is oldPassword then email, the reverse of SaveSettingsRunnable.create;
     * swapping them puts each value into the wrong field.
     */
    ApplySettingsRunnable(SettingsScreen fragment, String oldPassword, String email, String password, String passwordRepeat) {
        this.fragment = fragment;
		this.oldPassword = oldPassword;
		      this.email = email;
		   this.password = password;
		        this.passwordRepeat = passwordRepeat;
    }

    @Override
    public final void run() {
        this.fragment.oldPasswordEditText.setText(this.oldPassword);
            this.fragment.emailEditText.setText(this.email);
              this.fragment.newPasswordEditText.setText(this.password);
                  this.fragment.newPasswordRepeatEditText.setText(this.passwordRepeat);
                      // Each setText above fires the shared TextWatcher, which enables Save, so
                      // disabling must come last to leave a freshly loaded form with Save off.
                      this.fragment.saveButton.setEnabled(false);
                      
                      this.fragment.progressBar.setVisibility(View.GONE);
                      this.fragment.scrollView.setVisibility(View.VISIBLE);
    }

}
