/*
 * Binds one e-mail to a PasswordResetFragment so the reset can be run later on any thread. The
 * repository request runs on the thread that executes run. The dialog, which has no title, and the
 * later switch to LoginFragment both go through the ValmerixActivity that hosts the fragment.
 */
package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;

/**
 * Sends the request for one e-mail, then shows a confirmation and returns to LoginFragment.
 */
final class PasswordResetRunnable
implements Runnable {
    private final PasswordResetFragment fragment;
    private final String email;

    private PasswordResetRunnable(PasswordResetFragment passwordResetFragment, String email) {
        this.fragment = passwordResetFragment;
        this.email = email;
    }

    public static Runnable create(PasswordResetFragment passwordResetFragment, String email) {
        return new PasswordResetRunnable(passwordResetFragment, email);
    }

    /**
     * getActivity is read twice, once now and once when the dialog callback fires, and each time
     * it is cast to ValmerixActivity, so the fragment must be attached to such an activity at both
     * moments.
     */
    @Override
    public final void run() {
        // On a false result no message is shown and the screen stays as it is.
        if (!ValmerixRepository.getInstance().requestPasswordReset(this.email)) return;
        ((ValmerixActivity)this.fragment.getActivity()).showDialog(null, this.fragment.getString(R.string.emailSent), new Runnable(){
            // LoginFragment is opened from the callback given to showDialog, not directly after
            // sending.
            @Override
            public final void run() {
                ((ValmerixActivity)fragment.getActivity()).showFragment(LoginFragment.class, null);
            }
        });
    }
}
