/*
 * Opens the password reset screen when the forgot-password link is tapped. It hands over the email
 * field's text only when that text looks like an address.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;

final class ForgotPasswordClickListener implements View.OnClickListener {
    private final LoginFragment owner;
    private final EditText emailField;

    private ForgotPasswordClickListener(LoginFragment owner, EditText emailField) {
        this.owner = owner;
        this.emailField = emailField;
    }

    public static View.OnClickListener create(LoginFragment owner, EditText emailField) {
        return new ForgotPasswordClickListener(owner, emailField);
    }

    @Override
    public final void onClick(View v) {
        // reference to this
        final Fragment me = owner;

        // get the email address
        final String emailStr = emailField.getText().toString();

        // do we have anything valid?
        Bundle args = null;

        // Only non-empty text that contains an @ is passed on. For example, "bob" leaves args
        // null, so the reset screen gets nothing to prefill, while "a@b" is passed under the key
        // email.
        if (emailStr != null && emailStr.length() > 0 && emailStr.contains("@")) {
            // pass the data to new fragment
            args = new Bundle();
            args.putString("email", emailStr);
        }

        // start the fragment
        ((ValmerixActivity) me.getActivity()).showFragment(PasswordResetFragment.class, args, R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
