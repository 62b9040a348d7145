/*
 * Opens the registration screen when the register button is tapped. It carries over whatever is
 * typed in the login email field as the suggested user name.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;

final class RegisterClickListener implements View.OnClickListener {
    private final LoginFragment owner;
    private final EditText emailField;

    private RegisterClickListener(LoginFragment owner, EditText emailField) {
        this.owner = owner;
        this.emailField = emailField;
    }

    public static View.OnClickListener create(LoginFragment owner, EditText emailField) {
        return new RegisterClickListener(owner, emailField);
    }

    @Override
    public final void onClick(View v) {
        // get the user name
        final String usernameStr = emailField.getText().toString();

        // pass it to next fragment
        Bundle args = null;
        // Unlike the forgot-password path, any non-empty text is passed, with no @ check, under
        // the key username. Empty text sends null arguments.
        if (usernameStr != null && usernameStr.length() > 0) {
            args = new Bundle();
            args.putString("username", usernameStr);
        }

        // open the fragment
        ((ValmerixActivity) owner.getActivity()).showFragment(RegistrationFragment.class, args, R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
