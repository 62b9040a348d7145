/*
 * Handles a tap on the register button: any empty field wiggles, then the mail must contain an '@'
 * and the two passwords must match, with each failure shown as a dialog. Valid input blocks
 * touches and hands username, mail and password to TermsOfServiceFragment as arguments.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import com.valmerix.valmerix.BlockTouchesTask;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import de.rensalio.android.framework.async.TaskExecutor;

/**
 * Checks the registration form and opens the terms of service, whose accept button registers.
 */
final class RegisterButtonListener implements View.OnClickListener {

    private final RegistrationFragment  registration;
    /**
     * Fields alternate between the two animations: username and password use wiggle, mail and the
     * repeated password use wiggleReverse.
     */
    private final Animation             wiggle;
    private final Animation             wiggleReverse;

    private RegisterButtonListener(RegistrationFragment registration, Animation wiggle, Animation wiggleReverse) {
        this.registration = registration;
        this.wiggle = wiggle;
        this.wiggleReverse = wiggleReverse;
    }

    public static View.OnClickListener create(RegistrationFragment registration, Animation wiggle, Animation wiggleReverse) {
        return new RegisterButtonListener(registration, wiggle, wiggleReverse);
    }

    @Override
    public void onClick(View v) {
        // All four checks run, so every empty field animates at once instead of stopping at the
        // first.
        boolean wrongInput = false;

        if (registration.usernameEdit.getText() == null || registration.usernameEdit.getText().length() == 0) {
            wrongInput = true;
            registration.usernameEdit.startAnimation(wiggle);
        }
        if (registration.mailEdit.getText() == null || registration.mailEdit.getText().length() == 0) {
            wrongInput = true;
            registration.mailEdit.startAnimation(wiggleReverse);
        }
        if (registration.passwordEdit.getText() == null || registration.passwordEdit.getText().length() == 0) {
            wrongInput = true;
            registration.passwordEdit.startAnimation(wiggle);
        }
        if (registration.repeatPasswordEdit.getText() == null || registration.repeatPasswordEdit.getText().length() == 0) {
            wrongInput = true;
            registration.repeatPasswordEdit.startAnimation(wiggleReverse);
        }

        if (!wrongInput) {
            String   username = registration.usernameEdit.getText().toString();
            String   mail = registration.mailEdit.getText().toString();
            String   password = registration.passwordEdit.getText().toString();
            String   repeatPassword = registration.repeatPasswordEdit.getText().toString();

            // The mail check comes first, so with a bad mail and mismatched passwords only the
            // mail dialog shows. The only mail rule is that '@' appears somewhere.
            if (!mail.contains("@")) {
                ((ValmerixActivity)registration.getActivity()).showDialog(null, registration.getString(R.string.emailAdressInvalid), null);
            } else if (!password.equals(repeatPassword)) {
                ((ValmerixActivity)registration.getActivity()).showDialog(null, registration.getString(R.string.registerErrorPasswords), null);
            } else {
                // Touches are blocked before the screen change, through a task posted to the main
                // thread.
                TaskExecutor.postToMain(BlockTouchesTask.create((ValmerixActivity)registration.getActivity()));

                // Only username, mail and password are passed on, since repeatPassword equals
                // password at this point.
                Bundle args = new Bundle();

                args.putString("username", username);
                args.putString("mail", mail);
                args.putString("password", password);

                ((ValmerixActivity)registration.getActivity()).showFragment(TermsOfServiceFragment.class, args, R.anim.slide_right_in, R.anim.slide_left_out);
            }
        }
    }
}
