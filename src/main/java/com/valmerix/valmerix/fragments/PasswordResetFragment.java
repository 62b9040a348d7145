/*
 * Builds the password-reset form and pre-fills the e-mail field from an optional "email" argument.
 * It hands the fragment and a wiggle animation to ResetClickListener, which reads emailField
 * directly. onResume swaps the host background, disables menu touch and focuses the field, so the
 * view must already exist by then. The host must be a ValmerixActivity, because both onResume and
 * onBackPressed cast getActivity() to it.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ui.font.AvenirFonts;

/**
 * Screen that asks for the account e-mail to request a password reset. Going back opens
 * LoginFragment with a slide animation.
 */
public class PasswordResetFragment
extends Fragment
implements BackPressHandler {
    /**
     * Package-private so ResetClickListener can read the typed address. It is set in onCreateView
     * and stays null until then.
     */
    EditText emailField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from the XML are not applied
        // against a container.
        View view = inflater.inflate(R.layout.fragment_password_reset, null);
        TextView panelText = (TextView)view.findViewById(R.id.fragment_password_reset_panel_textview);
        TextView hintText = (TextView)view.findViewById(R.id.fragment_password_reset_hint_textview);
        this.emailField = (EditText)view.findViewById(R.id.fragment_password_reset_username_edittext);
        Button resetButton = (Button)view.findViewById(R.id.fragment_password_reset_button);
        panelText.setTypeface(AvenirFonts.getDemiBold());
        hintText.setTypeface(AvenirFonts.getMedium());
        this.emailField.setTypeface(AvenirFonts.getDemiBold());
        resetButton.setTypeface(AvenirFonts.getDemiBold());
        // The animation is loaded once here, and the same instance is replayed on every invalid
        // click.
        resetButton.setOnClickListener(ResetClickListener.create(this, AnimationUtils.loadAnimation(this.getActivity(), R.anim.wrong_input_wiggle)));
        // Both early returns leave the field empty. Only an "email" key in the arguments pre-fills
        // it.
        if (this.getArguments() == null) return view;
        if (!this.getArguments().containsKey("email")) return view;
        // The "" default applies only when the key maps to null, because containsKey was checked
        // just above.
        this.emailField.setText(this.getArguments().getString("email", ""));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ValmerixActivity)this.getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity)this.getActivity()).setMenuTouchEnabled(false);
        // Focusing on each resume puts the cursor in the field whenever the screen returns.
        this.emailField.requestFocus();
    }

    /**
     * Opens LoginFragment with a slide animation and returns true on every call.
     */
    @Override
    public final boolean onBackPressed() {
        ((ValmerixActivity)this.getActivity()).showFragment(LoginFragment.class, null, R.anim.slide_left_in, R.anim.slide_right_out);
        return true;
    }
}
