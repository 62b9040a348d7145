/*
 * Registers an account through ValmerixRepository and then logs in with the same credentials.
 * After both succeed it empties the registration fields on the main thread, switches to
 * ChannelSelectionFragment and calls registerGcm. If either repository call returns false, nothing
 * more happens here and the screen stays as it is.
 */
package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.lobby.ChannelSelectionFragment;
import de.rensalio.android.framework.async.TaskExecutor;

final class RegisterRunnable implements Runnable {

    private final RegistrationFragment  registration;
    private final String        username;
    private final String        mail;
    private final String        password;

    private RegisterRunnable(RegistrationFragment registration, String username, String mail, String password) {
        this.registration = registration;
        this.username=username;
        this.mail=mail;
        this.password=password;
    }

    public static Runnable create(RegistrationFragment registration, String username, String mail, String password) {
        return new RegisterRunnable(registration, username, mail, password);
    }

    @Override
    public void run() {
        if (ValmerixRepository.getInstance().register(username, mail, password)) {
            // Saved input is dropped as soon as registration succeeds, even if the login below
            // then fails.
            RegistrationFragment.clearSavedInput();
            if (ValmerixRepository.getInstance().login(username, password)) {
                // The fields are emptied before the screen is replaced, so its onPause saves nothing.
                TaskExecutor.postToMain(() -> {
                    registration.usernameEdit.setText(null);
                    registration.mailEdit.setText(null);
                    registration.passwordEdit.setText(null);
                    registration.repeatPasswordEdit.setText(null);
                });
                ((ValmerixActivity) registration.getActivity()).showFragment(ChannelSelectionFragment.class, null, R.anim.alpha_in, R.anim.slide_bottom_out);

                // registerGcm runs only after a successful login, once the switch to the next
                // screen has been requested.
                ValmerixRepository.getInstance().registerGcm();
            }
        }
    }
}
