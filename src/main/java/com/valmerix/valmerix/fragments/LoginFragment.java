/*
 * Builds the login screen, checks email and password input locally, and only then runs a
 * repository login under a progress dialog. onCreateView inflates the layout, applies fonts, wires
 * the separate click listener classes and shows a first-start dialog until its flag is stored. It
 * also reads an optional return destination from the arguments. The returnClass field set there is
 * shared with CloseClickListener and onBackPressed, which both navigate to it. After a successful
 * login the fragment opens channel selection and tries GCM registration in the background up to
 * three times.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.lobby.ChannelSelectionFragment;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import de.rensalio.android.framework.api.NetworkState;
import android.text.TextUtils;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.XLog;

/**
 * Login fragment.
 */
public class LoginFragment extends Fragment implements BackPressHandler {

    /**
     * Fragment class to return to.
     */
    Class<? extends Fragment> returnClass;

    /*
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // inflate
        final View view = inflater.inflate(R.layout.fragment_login, null);

        // initialize references
        final EditText emailField = (EditText) view.findViewById(R.id.fragment_login_email_edittext);
        final EditText passwordField = (EditText) view.findViewById(R.id.fragment_login_password_edittext);

        final TextView forgotPasswordView = (TextView) view.findViewById(R.id.fragment_login_forgot_password_textview);
        final Button loginButton = (Button) view.findViewById(R.id.fragment_login_login_button);
        final Button facebookButton = (Button) view.findViewById(R.id.fragment_login_facebook_button);
        final TextView facebookHintView = (TextView) view.findViewById(R.id.fragment_login_facebook_hint_textview);
        final Button registerButton = (Button) view.findViewById(R.id.fragment_login_register_button);
        final TextView registerHintView = (TextView) view.findViewById(R.id.fragment_login_register_hint_textview);

        // The close icon is made visible and clickable further down only when a return destination
        // class resolves.
        final ImageView closeImageView = (ImageView) view.findViewById(R.id.fragment_login__close__imageview);

        // set fonts
        emailField.setTypeface(AvenirFonts.getDemiBold());
        passwordField.setTypeface(AvenirFonts.getDemiBold());

        forgotPasswordView.setTypeface(AvenirFonts.getMedium());
        facebookHintView.setTypeface(AvenirFonts.getMedium());
        registerHintView.setTypeface(AvenirFonts.getMedium());

        loginButton.setTypeface(AvenirFonts.getDemiBold());
        facebookButton.setTypeface(AvenirFonts.getDemiBold());
        registerButton.setTypeface(AvenirFonts.getDemiBold());

        // attach listeners

        // forgotten password
        forgotPasswordView.setOnClickListener(ForgotPasswordClickListener.create(this, emailField));

        // login
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // get the data
                final String emailStr = emailField.getText().toString();
                final String passwordStr = passwordField.getText().toString();

                // The checks run in order, and only the first failing one shows a dialog. For
                // example, an empty email with no network reports the network. "abc" with any
                // password reports an invalid email, because 3 is under the 5-character minimum; a
                // valid email with "12345" reports a too-short password, because 5 is under 6.
                if (!NetworkState.isConnected(getActivity())) {
                    ((ValmerixActivity) getActivity()).showDialog(null, getString(R.string.networkUnavailable), null);
                }
                else if (emailStr.length() == 0) {
                    ((ValmerixActivity) getActivity()).showDialog(null, getString(R.string.emailAdressMissing), null);
                }
                else if (emailStr.length() < 5) {
                    ((ValmerixActivity) getActivity()).showDialog(null, getString(R.string.emailAdressInvalid), null);
                }
                else if (passwordStr.length() == 0) {
                    ((ValmerixActivity) getActivity()).showDialog(null, getString(R.string.passwordMissing), null);
                }
                else if (passwordStr.length() < 6) {
                    ((ValmerixActivity) getActivity()).showDialog(null, getString(R.string.passwordTooShort), null);
                }
                else {
                    // try to login
                    ((ValmerixActivity) getActivity()).runWithProgress(
                    // runnable to perform
                            new Runnable() {

                                // Rereads both fields instead of reusing the validated strings, so
                                // the login uses whatever the fields hold when this runnable runs.
                                @Override
                                public void run() {
                                    // try to login
                                    final boolean success = ValmerixRepository.getInstance().login(emailField.getText().toString(), passwordField.getText().toString());

                                    // This branch acts only on success; a failed login leaves the
                                    // screen as it is.
                                    if (success) {
                                        // open channel selection
                                        ((ValmerixActivity) getActivity()).showFragment(ChannelSelectionFragment.class, null, R.anim.alpha_in, R.anim.slide_bottom_out);

                                        // register in background, up to three attempts
                                        final class Attempts {
                                            /**
                                             * The attempt count lives in a field of a small local
                                             * class because the runnable below can capture only
                                             * final locals and must update the count each time it
                                             * reschedules itself.
                                             */
                                            int count = 0;
                                        }
                                        final Attempts attempts = new Attempts();

                                        TaskExecutor.executeAsync(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The count rises before each try. Attempts 1 and 2
                                                // fail and reschedule; attempt 3 fails with count 3
                                                // and stops, so registration is tried at most three
                                                // times.
                                                attempts.count++;
                                                final boolean ok = ValmerixRepository.getInstance().registerGcm();
                                                if (!ok && attempts.count < 3) {
                                                    // Reschedules this same runnable object, so the one
                                                    // shared counter keeps growing across attempts, with
                                                    // a delay of 10 * 1000 between them.
                                                    TaskExecutor.scheduleAsync(this, 10 * 1000L);
                                                }
                                            }
                                        });
                                    }
                                }
                            },

                            // progress message
                            getString(R.string.loggingIn), true);
                }
            }
        });

        // facebook
        facebookButton.setOnClickListener(FacebookClickListener.create(this));

        // registration
        registerButton.setOnClickListener(RegisterClickListener.create(this, emailField));

        // first start
        final ValmerixRepository repository = ValmerixRepository.getInstance();
        // The dialog shows unless the flag both exists and is true, so a missing key and a stored
        // false both show it. FirstStartRunnable is passed as the dialog's runnable and is the
        // piece that stores true.
        if (!(repository.preferences.contains("hasFirstStart") && repository.preferences.getBoolean("hasFirstStart", false))) {
            ((ValmerixActivity) getActivity()).showDialog(getString(R.string.firstStartTitle), getString(R.string.firstStartText),

            // remember that the first start message was shown
            FirstStartRunnable.getInstance());
        }

        // return destination given?
        final Bundle args = getArguments();
        // A return destination arrives as a fully qualified class name under returnClassName. A
        // missing or empty name leaves returnClass null and the close icon untouched.
        if (args != null && args.containsKey("returnClassName")) {
            final String className = args.getString("returnClassName");

            if (!TextUtils.isEmpty(className)) {
                // try to resolve class
                Class<?> clazz = null;
                try {
                    // Any failure to resolve the name is logged and swallowed, leaving clazz null,
                    // so the fragment behaves as if no destination had been given.
                    clazz = Class.forName(className);
                }
                catch (final Throwable th) {
                    XLog.logException(th);
                }

                // store class as return destination
                if (clazz != null) {
                    // The icon is shown, returnClass is set and the close listener is attached
                    // together, so the close action never runs with a null returnClass.
                    closeImageView.setVisibility(View.VISIBLE);
                    //noinspection unchecked
                    this.returnClass = (Class<? extends Fragment>) clazz;
                    closeImageView.setOnClickListener(CloseClickListener.create(this));
                }
            }
        }

        return view;
    }

    /*
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        // Runs every time the fragment comes to the front, so the login background and the
        // disabled menu touch are restored even after returning from another screen.
        super.onResume();

        // change activity background
        ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_login);

        ((ValmerixActivity) getActivity()).setMenuTouchEnabled(false);
    }

    /*
     * @see com.valmerix.valmerix.BackPressHandler#onBackPressed()
     */
    @Override
    public final boolean onBackPressed() {
        // go back to the return destination if one was given
        if (this.returnClass != null) {
            // open new fragment
            ((ValmerixActivity) getActivity()).showFragment(this.returnClass, null, R.anim.alpha_in, R.anim.alpha_out);
        }
        else if (ValmerixRepository.getInstance().isGuestLogin()) {
            // open lobby
            ((ValmerixActivity) getActivity()).showFragment(ChannelSelectionFragment.class, null, R.anim.alpha_in, R.anim.alpha_out);
        }
        // close the application
        else {
            // Without a return destination and without a guest login there is nowhere to go, so
            // back finishes the activity.
            getActivity().finish();
        }

        // Returns true in every branch, so the handler always claims the back press.
        return true;
    }

}
