/*
 * Shows the registration form and keeps its input across fragment instances in static fields:
 * onPause stores each non-empty field under savedLock, and onResume writes the stored values back.
 * The form fields are package-visible so RegisterButtonListener can validate them and
 * RegisterRunnable can empty them. RegisterRunnable also calls clearSavedInput after a successful
 * registration. A username passed in the arguments prefills either the username or the mail field.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ui.font.AvenirFonts;

public class RegistrationFragment extends Fragment implements BackPressHandler {

    /**
     * Guards the four saved strings, which are used by onPause, onResume and clearSavedInput.
     */
    private static final Object savedLock           = new Object();

    /**
     * null means nothing is saved. A saved value is only replaced by another non-empty value,
     * never by an empty field.
     */
    private static String savedUsername;
    private static String savedMail;
    private static String savedPassword;
    private static String savedRepeatPassword;

    EditText usernameEdit;
    EditText mailEdit;
    EditText passwordEdit;
    EditText repeatPasswordEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View        rootView        = inflater.inflate(R.layout.fragment_registration, null);
        TextView    panelText       = (TextView)rootView.findViewById(R.id.fragment_registration_panel_textview);
        TextView    termsHintText   = (TextView)rootView.findViewById(R.id.fragment_registration_hint_textview);
        usernameEdit = (EditText)rootView.findViewById(R.id.fragment_registration_username_edittext);
        mailEdit = (EditText)rootView.findViewById(R.id.fragment_registration_mail_edittext);
        passwordEdit = (EditText)rootView.findViewById(R.id.fragment_registration_password_edittext);
        repeatPasswordEdit = (EditText)rootView.findViewById(R.id.fragment_registration_repeat_password_edittext);
        Button      registerButton  = (Button)rootView.findViewById(R.id.fragment_registration_button);

        panelText.setTypeface(AvenirFonts.getDemiBold());
        termsHintText.setTypeface(AvenirFonts.getMedium());
        usernameEdit.setTypeface(AvenirFonts.getDemiBold());
        mailEdit.setTypeface(AvenirFonts.getDemiBold());
        passwordEdit.setTypeface(AvenirFonts.getDemiBold());
        repeatPasswordEdit.setTypeface(AvenirFonts.getDemiBold());
        registerButton.setTypeface(AvenirFonts.getDemiBold());

        // Loaded once per view and given to the listener, which starts them on empty fields.
        Animation wiggleAnim        = AnimationUtils.loadAnimation(getActivity(), R.anim.wrong_input_wiggle);
        Animation wiggleReverseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.wrong_input_wiggle_reverse);

        registerButton.setOnClickListener(RegisterButtonListener.create(this, wiggleAnim, wiggleReverseAnim));

        // A name containing '@' is treated as a mail address
        if (getArguments() != null && getArguments().containsKey("username")) {
            String username = getArguments().getString("username", "");
            if (username != null && username.length() > 0) {
                if (username.contains("@")) {
                    mailEdit.setText(username);
                } else {
                    usernameEdit.setText(username);
                }
            }
        }


        return(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((ValmerixActivity)getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity)getActivity()).setMenuTouchEnabled(false);
        String username;
        String mail;
        String password;
        String repeatPassword;

        synchronized (savedLock) {
            username = savedUsername;
            mail = savedMail;
            password = savedPassword;
            repeatPassword = savedRepeatPassword;
        }

        // Restores only fields that have a saved value; the others keep what onCreateView or the
        // user put there.
        if (username != null) usernameEdit.setText(username);
        if (mail != null) mailEdit.setText(mail);
        if (password != null) passwordEdit.setText(password);
        if (repeatPassword != null) repeatPasswordEdit.setText(repeatPassword);
    }

    @Override
    public void onPause() {
        super.onPause();

        String username = usernameEdit.getText().toString();
        String mail = mailEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String repeatPassword = repeatPasswordEdit.getText().toString();

        synchronized (savedLock) {
            // Example: typing a name, pausing, then clearing the field and pausing again still
            // leaves the first name saved, because empty values are skipped.
            if (username != null && username.length() > 0) savedUsername = username;
            if (mail != null && mail.length() > 0) savedMail = mail;
            if (password != null && password.length() > 0) savedPassword = password;
            if (repeatPassword != null && repeatPassword.length() > 0) savedRepeatPassword = repeatPassword;
        }
    }

    /**
     * Goes to LoginFragment with slide animations and always returns true.
     */
    @Override
    public final boolean onBackPressed() {
        ((ValmerixActivity)getActivity()).showFragment(LoginFragment.class, null,  R.anim.slide_left_in, R.anim.slide_right_out);
        return(true);
    }

    /**
     * Forgets all four saved values, so the next RegistrationFragment starts empty unless its
     * arguments prefill a field.
     */
    public static void clearSavedInput() {
        synchronized (savedLock) {
            savedUsername = null;
            savedMail = null;
            savedPassword = null;
            savedRepeatPassword = null;
        }
    }
}
