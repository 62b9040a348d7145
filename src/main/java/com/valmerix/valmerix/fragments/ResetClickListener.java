/*
 * Handles the reset button. It reads the typed address from the fragment, replays the wiggle
 * animation on the field when the address is invalid, and otherwise starts PasswordResetRunnable
 * through the host's runWithProgress with a requesting message.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;
import android.view.animation.Animation;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;

final class ResetClickListener
implements View.OnClickListener {
    private final Animation animation;
    private final PasswordResetFragment fragment;

    private ResetClickListener(PasswordResetFragment passwordResetFragment, Animation animation) {
        this.fragment = passwordResetFragment;
        this.animation = animation;
    }

    public static View.OnClickListener create(PasswordResetFragment passwordResetFragment, Animation animation) {
        return new ResetClickListener(passwordResetFragment, animation);
    }

    @Override
    public final void onClick(View view) {
        String email = this.fragment.emailField.getText().toString();
        // The only format check is an "@". For example, "user" wiggles and "a@b" is sent.
        if (email == null || email.length() == 0 || !email.contains("@")) {
            this.fragment.emailField.startAnimation(this.animation);
            return;
        } else {
            ((ValmerixActivity)this.fragment.getActivity()).runWithProgress(PasswordResetRunnable.create(this.fragment, email), this.fragment.getString(R.string.requestingPassword), true);
        }
    }
}
