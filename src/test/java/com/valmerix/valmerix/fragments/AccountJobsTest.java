/*
 * Drives the app's account flows end to end under Robolectric. Each test starts ValmerixActivity
 * through AppHarness, clicks and types into the real fragments' views, and waits for alerts and
 * screen changes. It then checks the outcome in ValmerixRepository, which holds the login state
 * shared by all screens. The static helpers at the bottom start a registered account, open
 * registration or my profile, click, type and reach into the app's dialog, and MenuJobsTest and
 * PeopleJobsTest reuse them. Inside each flow, every alert is confirmed before the next click, and
 * each click is followed by an idle pass so posted UI work runs before the next assertion.
 */
package com.valmerix.valmerix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.facebook.Session;
import com.valmerix.valmerix.AppHarness;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.lobby.ChannelSelectionFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import de.rensalio.android.framework.Framework;
import de.rensalio.android.framework.http.HttpClient;

/**
 * Account jobs, each from the app's start against the game-server
 * stand-in, through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** The intro plays first; continue refuses until watched, then the login flow goes on. */
    @Test
    public void introVideoContinuesOnlyOnceWatched() {
        AppHarness.prepare(); // a fresh repository: no token of an earlier test
        ValmerixActivity a = AppHarness.start();
        // The fragment is taken from the running activity so its package-visible fields, such as
        // videoView and replayButton, can be driven directly below.
        IntroVideoFragment intro = AppHarness.waitFor(a, IntroVideoFragment.class);
        // Continue is pressed before the completion listener has fired, so the fragment has to
        // refuse with the not-watched alert, which is confirmed before anything else is clicked.
        click(intro, R.id.fragment_intro_video_continue_button);
        assertEquals(a.getString(R.string.help_video_not_watched_error), AppHarness.waitForAlert(a));
        AppHarness.confirmAlert(a);

        // The fragment registers its completion listener on the VideoView, and the shadow keeps
        // it. Calling it directly with a null player marks playback as finished without a real
        // media player.
        shadowOf(intro.videoView).getOnCompletionListener().onCompletion(null); // the video ends
        assertEquals(View.VISIBLE, intro.replayButton.getVisibility());
        // Replay hides the button again, but the watched state set by completion survives it, as
        // the continue click below proves by going on.
        intro.replayButton.performClick();
        assertEquals(View.INVISIBLE, intro.replayButton.getVisibility());

        click(intro, R.id.fragment_intro_video_continue_button);
        // Once the video is watched, continue moves on into the no-token path, which creates a
        // guest account, so the next alert is the guest-created message.
        assertEquals(a.getString(R.string.guestAccountCreatedInformationContent), AppHarness.waitForAlert(a));
        // The flag is read with false as default, so the assertion also fails if the key was never
        // written.
        assertTrue(Framework.getPreferences().getBoolean("didWatchIntroVideo", false));
    }

    /** No token, no manual logout: a guest account, the guest dialog, channel selection. */
    @Test
    public void guestAccountIsCreated() {
        ValmerixActivity a = AppHarness.startAsGuest();
        // The guest-created alert comes first and stands between the start and channel selection
        // until it is confirmed.
        assertEquals(a.getString(R.string.guestAccountCreatedInformationContent), AppHarness.waitForAlert(a));
        AppHarness.confirmAlert(a);
        AppHarness.waitFor(a, ChannelSelectionFragment.class);
        assertTrue(ValmerixRepository.getInstance().isGuestLogin());
        // The server-issued guest token is checked only by its length of 64 characters.
        assertEquals(64, ValmerixRepository.getInstance().getToken().length());
    }

    /** Empty e-mail refused, a wrong password shows the server's error, then login. */
    @Test
    public void loginChecksFieldsAndPassword() {
        ValmerixActivity a = AppHarness.startLoggedOut();
        LoginFragment login = AppHarness.waitFor(a, LoginFragment.class);
        AppHarness.confirmAlert(a); // first start message

        // With both fields empty, the e-mail check fires first, and no request is sent.
        click(login, R.id.fragment_login_login_button);
        assertEquals(a.getString(R.string.emailAdressMissing), AppHarness.waitForAlert(a));
        AppHarness.confirmAlert(a);

        type(login, R.id.fragment_login_email_edittext, "anna@example.org");
        type(login, R.id.fragment_login_password_edittext, "falsch99");
        click(login, R.id.fragment_login_login_button);
        // This text comes from the server's response, not from the app's string resources, so it
        // is compared as a literal.
        assertEquals("E-Mail-Adresse oder Passwort ist falsch.", AppHarness.waitForAlert(a));
        AppHarness.confirmAlert(a);

        // The e-mail typed earlier stays in its field, and only the password is replaced.
        type(login, R.id.fragment_login_password_edittext, "geheim1");
        click(login, R.id.fragment_login_login_button);
        AppHarness.waitFor(a, ChannelSelectionFragment.class);
        // The seeded account behind that e-mail has user id 101, the same id PeopleJobsTest uses
        // as the target of a declared feud.
        assertEquals(101, ValmerixRepository.getInstance().getUserId());
    }

    /** Registration checks its fields, shows the terms, accept registers the guest and logs in. */
    @Test
    public void registrationGoesThroughTermsAndLogsIn() {
        // A fresh name keeps registration from failing as a duplicate when tests share the same
        // server data.
        String name = uniqueName();
        RegistrationFragment reg = openRegistration(name + "@example.org");
        ValmerixActivity a = (ValmerixActivity) reg.getActivity();
        // The e-mail typed on the login screen is carried over into the registration form.
        assertEquals(name + "@example.org", reg.mailEdit.getText().toString());

        reg.passwordEdit.setText("geheim9");
        click(reg, R.id.fragment_registration_button); // user name and repeat empty: nothing sent
        // Both conditions are checked together, because either a screen change or an alert would
        // mean the incomplete form was acted on.
        assertTrue(AppHarness.currentFragment(a) == reg && !AppHarness.alertShowing(a));

        reg.usernameEdit.setText(name);
        reg.repeatPasswordEdit.setText("geheim8");
        click(reg, R.id.fragment_registration_button);
        // Matching names and e-mail but different passwords give the app's own mismatch alert, not
        // a server message.
        assertEquals(a.getString(R.string.registerErrorPasswords), AppHarness.waitForAlert(a));
        AppHarness.confirmAlert(a);

        reg.repeatPasswordEdit.setText("geheim9");
        click(reg, R.id.fragment_registration_button);
        // Valid input does not register yet, because the terms screen must be accepted first.
        TermsOfServiceFragment terms = AppHarness.waitFor(a, TermsOfServiceFragment.class);
        click(terms, R.id.fragment_terms_of_service_accept_button);
        AppHarness.waitFor(a, ChannelSelectionFragment.class);
        // After acceptance the guest session is replaced by the new account, so isGuestLogin turns
        // false.
        assertFalse(ValmerixRepository.getInstance().isGuestLogin());
        // A fresh repository login with the new name and password proves the account now exists on
        // the server.
        assertTrue(ValmerixRepository.getInstance().login(name, "geheim9"));
    }

    /** The terms screen shows page 3; decline leaves the app. */
    @Test
    public void termsShowPageThreeAndDeclineLeaves() {
        String name = uniqueName();
        // An empty e-mail is typed on the login screen, so every registration field is filled in
        // directly below.
        RegistrationFragment reg = openRegistration("");
        ValmerixActivity a = (ValmerixActivity) reg.getActivity();
        reg.usernameEdit.setText(name);
        reg.mailEdit.setText(name + "@example.org");
        reg.passwordEdit.setText("geheim9");
        reg.repeatPasswordEdit.setText("geheim9");
        click(reg, R.id.fragment_registration_button);
        TermsOfServiceFragment terms = AppHarness.waitFor(a, TermsOfServiceFragment.class);
        // The terms text loads asynchronously and the scroll view is only shown once it is there,
        // so the content check waits for that visibility.
        AppHarness.idleUntil(() -> terms.scrollView.getVisibility() == View.VISIBLE, AppHarness.TIMEOUT);
        assertTrue(terms.termsTextView.getText().toString().contains("Die Teilnahme ist kostenlos."));

        click(terms, R.id.fragment_terms_of_service_decline_button);
        // Declining finishes the activity instead of going back to the form.
        assertTrue(a.isFinishing());
        // Declining registers nothing, so a login with the entered name and password fails.
        assertFalse(ValmerixRepository.getInstance().login(name, "geheim9"));
    }

    /** Forgot password; an e-mail without '@' is refused, a known one gets the mail. */
    @Test
    public void passwordResetSendsMailAndReturnsToLogin() {
        ValmerixActivity a = AppHarness.startLoggedOut();
        LoginFragment login = AppHarness.waitFor(a, LoginFragment.class);
        AppHarness.confirmAlert(a);
        // An e-mail without '@' is typed on the login screen before forgot password is opened.
        type(login, R.id.fragment_login_email_edittext, "anna");
        click(login, R.id.fragment_login_forgot_password_textview);
        PasswordResetFragment reset = AppHarness.waitFor(a, PasswordResetFragment.class);
        // The reset screen's field starts empty and is not prefilled with that text.
        assertEquals("", reset.emailField.getText().toString());

        reset.emailField.setText("anna");
        click(reset, R.id.fragment_password_reset_button);
        // The refusal is silent, so a fixed 300 ms wait comes before checking that neither a
        // screen change nor an alert followed.
        AppHarness.idleFor(300);
        assertTrue(AppHarness.currentFragment(a) == reset && !AppHarness.alertShowing(a));

        reset.emailField.setText("anna@example.org");
        click(reset, R.id.fragment_password_reset_button);
        assertEquals(a.getString(R.string.emailSent), AppHarness.waitForAlert(a));
        AppHarness.confirmAlert(a);
        // Confirming the mail-sent alert returns the app to the login screen.
        AppHarness.waitFor(a, LoginFragment.class);
    }

    /** The login screen's Facebook button signs in (sign-in stand-in) to channel selection. */
    @Test
    public void facebookLoginFromLoginScreen() {
        // Closing any session left by an earlier test makes this button start a fresh sign-in, so
        // the connected state checked below comes from this click.
        closeFacebookSession();
        ValmerixActivity a = AppHarness.startLoggedOut();
        LoginFragment login = AppHarness.waitFor(a, LoginFragment.class);
        AppHarness.confirmAlert(a);
        click(login, R.id.fragment_login_facebook_button);
        AppHarness.waitFor(a, ChannelSelectionFragment.class);
        assertTrue(ValmerixRepository.getInstance().isFacebookConnected());
    }

    /** My profile's Facebook switch connects and disconnects the account. */
    @Test
    public void myProfileSwitchConnectsAndDisconnectsFacebook() {
        String name = uniqueName();
        MyProfileFragment profile = openMyProfile(name);
        ValmerixActivity a = (ValmerixActivity) profile.getActivity();
        AppHarness.idleFor(500); // the switch shows the account's status (not connected)
        assertFalse(profile.facebookSwitch.isChecked());

        // Checking the switch starts the connect request, and the test waits on the repository
        // because the switch alone shows nothing about the server state.
        profile.facebookSwitch.setChecked(true);
        AppHarness.idleUntil(() -> ValmerixRepository.getInstance().isFacebookConnected(), AppHarness.TIMEOUT);
        AppHarness.idleFor(1000); // the switch shows the new status again

        profile.facebookSwitch.setChecked(false);
        // Unchecking disconnects and shows an alert; startsWith allows text placed after the
        // success string.
        assertTrue(AppHarness.waitForAlert(a).startsWith(a.getString(R.string.facebookDisconnectSuccess)));
        assertFalse(ValmerixRepository.getInstance().isFacebookConnected());
    }

    /** My profile loads, edits gender, state, birth date (a future date refused) and photo, saves, previews. */
    @Test
    public void myProfileEditsAndSaves() throws IOException {
        String name = uniqueName();
        MyProfileFragment profile = openMyProfile(name);
        ValmerixActivity a = (ValmerixActivity) profile.getActivity();
        // A freshly registered profile shows the registered name once loading has finished.
        assertEquals(name, profile.usernameView.getText().toString());
        assertEquals(a.getString(R.string.myProfileFillHint, 4),
                ((TextView) profile.getView().findViewById(R.id.fragment_my_profile_fill_hint_textview)).getText().toString());

        click(profile, R.id.fragment_my_profile_male_textview);
        // Picking a gender checks its box and enables save, so one edit is enough to make the
        // profile savable.
        assertTrue(profile.maleCheckBox.isChecked() && profile.saveButton.isEnabled());

        // The state picker opens in the app's dialog, and dialogContent returns the NumberPicker
        // in that dialog's container.
        profile.stateView.performClick();
        ((NumberPicker) dialogContent()).setValue(1);
        clickPositive(ShadowDialog.getLatestDialog());
        assertEquals("Bayern", profile.stateView.getText().toString());

        profile.birthdateView.performClick();
        // The date dialog's content is a group of three pickers; the dialog is kept so that after
        // the refusal its positive button can be pressed again.
        ViewGroup date = (ViewGroup) dialogContent();
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) date.getChildAt(2)).setValue(2100);
        clickPositive(dateDialog);
        assertEquals(a.getString(R.string.birthDateError), AppHarness.waitForAlert(a));
        AppHarness.confirmAlert(a);
        ((NumberPicker) date.getChildAt(0)).setValue(7);
        ((NumberPicker) date.getChildAt(1)).setValue(2);
        ((NumberPicker) date.getChildAt(2)).setValue(1990);
        // Child 0 is the day and child 1 the zero-based month, so 7, 2 and 1990 become the shown
        // text 07.03.1990.
        clickPositive(dateDialog);
        assertEquals("07.03.1990", profile.birthdateView.getText().toString());

        // the photo: the chooser's camera writes its target and comes back with no data
        click(profile, R.id.fragment_my_profile_picture_container_linearlayout);
        // The picture container starts a chooser for a result, and its first EXTRA_INITIAL_INTENTS
        // entry is the camera intent.
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The camera intent's EXTRA_OUTPUT uri names the file the photo is expected in, and a
        // 64x64 JPEG is written there by hand because no camera runs.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The result is OK with null data, so the fragment has to take the photo from the camera
        // target file and not from a returned uri.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        // photoPath is set asynchronously once the photo is handled, and saving before then would
        // send no image.
        AppHarness.idleUntil(() -> profile.photoPath != null, AppHarness.TIMEOUT);

        click(profile, R.id.fragment_my_profile_save_button);
        assertEquals(a.getString(R.string.savedProfileMessage), AppHarness.waitForAlert(a));
        AppHarness.confirmAlert(a);
        // The repository stores gender as "m" and the birth date in the same dd.MM.yyyy form the
        // view shows.
        assertEquals("m", ValmerixRepository.getInstance().getUserInformation().get("sex").getValue());
        assertEquals("07.03.1990", ValmerixRepository.getInstance().getUserInformation().get("birthDate").getValue());
        String image = ValmerixRepository.getInstance().getUserInformation().get("profileImage").getValue();
        // The saved profile image is a URL, and reading bytes from it shows the upload reached the
        // server.
        try (java.io.InputStream in = new java.net.URL(image).openStream()) {
            assertTrue(in.readAllBytes().length > 0); // the stand-in holds the uploaded photo
        }

        click(profile, R.id.fragment_my_profile_preview_button);
        AppHarness.waitFor(a, ProfileFragment.class);
    }

    /** Account settings; a wrong old password shows the server's error, then the change is saved. */
    @Test
    public void settingsChangePassword() {
        String name = uniqueName();
        ValmerixActivity a = startRegistered(name);
        MenuJobsTest.openMenuEntry(a, a.getString(R.string.settings));
        SettingsScreen settings = AppHarness.waitFor(a, SettingsScreen.class);
        // Settings load asynchronously, and the scroll view only turns visible once the e-mail and
        // the other fields are filled.
        AppHarness.idleUntil(() -> settings.scrollView.getVisibility() == View.VISIBLE, AppHarness.TIMEOUT);
        assertEquals(name + "@example.org", settings.emailEditText.getText().toString());

        settings.newPasswordEditText.setText("neues99");
        settings.newPasswordRepeatEditText.setText("neues99");
        // The new password fields match and only the old password is wrong, so the rejection comes
        // from the server.
        settings.oldPasswordEditText.setText("falsch9");
        click(settings, R.id.fragment_settings_save_button);
        assertEquals("Das alte Passwort ist falsch.", AppHarness.waitForAlert(a));
        AppHarness.confirmAlert(a);

        settings.oldPasswordEditText.setText("geheim9");
        click(settings, R.id.fragment_settings_save_button);
        assertEquals(a.getString(R.string.savedSettingsMessage), AppHarness.waitForAlert(a));
        // The changed password now works for a repository login, so the change was really saved.
        assertTrue(ValmerixRepository.getInstance().login(name, "neues99"));
    }

    /** Settings that can't be loaded are tried again every 5 s, but not while the screen is paused. */
    @Test
    public void settingsRetryStopsWhilePaused() throws InterruptedException {
        // The counter is read on the test thread while the interceptor runs wherever the request
        // is made, so it is atomic.
        AtomicInteger tries = new AtomicInteger();
        // The interceptor sits on the shared static client and fails every user-information
        // request, so the settings screen can never load and keeps retrying; other requests pass
        // through.
        HttpClient.client.interceptors().add(chain -> {
            if (chain.request().urlString().contains("get-user-information")) {
                tries.incrementAndGet();
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        });
        // The interceptor is global, so the finally block removes it even when an assertion fails.
        // clear() removes every interceptor, not only this one.
        try {
            ValmerixActivity a = startRegistered(uniqueName());
            MenuJobsTest.openMenuEntry(a, a.getString(R.string.settings));
            AppHarness.waitFor(a, SettingsScreen.class);
            AppHarness.idleUntil(() -> tries.get() > 0, AppHarness.TIMEOUT);
            // Pausing through the activity controller runs the screen's pause callbacks, which
            // have to stop the retry loop.
            AppHarness.controller().pause();
            int paused = tries.get();
            // The 5.5 s wait is longer than one 5 s retry period, so a retry that kept running
            // while paused would raise the count.
            Thread.sleep(5500);
            assertEquals(paused, tries.get());
            AppHarness.controller().resume();
            // After resume the retries must start again, so the count has to pass the value taken
            // at pause.
            AppHarness.idleUntil(() -> tries.get() > paused, AppHarness.TIMEOUT);
        } finally {
            HttpClient.client.interceptors().clear();
        }
    }

    // ------------------------------------------------------------------ helpers

    static String uniqueName() {
        // System.nanoTime in base 36 after an "e", so a value of 36 would give "e10"; successive
        // calls differ as nanoTime advances, and the name always starts with a letter.
        return "e" + Long.toString(System.nanoTime(), 36);
    }

    /** A registered account (made through the repository) logged in, on channel selection. */
    static ValmerixActivity startRegistered(String name) {
        // The repository is reset first, the account is registered through it before any activity
        // exists, and the login then uses the e-mail and the fixed password geheim9.
        AppHarness.prepare();
        // Registration is asserted so that a taken name fails here and not later in a screen.
        assertTrue(ValmerixRepository.getInstance().register(name, name + "@example.org", "geheim9"));
        ValmerixActivity a = AppHarness.startLoggedIn(name + "@example.org", "geheim9");
        AppHarness.waitFor(a, ChannelSelectionFragment.class);
        return a;
    }

    /** A guest opens the menu's "register" entry, then the login screen's register button. */
    static RegistrationFragment openRegistration(String typedEmail) {
        RegistrationFragment.clearSavedInput(); // typed input of an earlier test's registration
        ValmerixActivity a = AppHarness.startAsGuest();
        AppHarness.confirmAlert(a); // guest account created
        MenuJobsTest.openMenuEntry(a, a.getString(R.string.register));
        LoginFragment login = AppHarness.waitFor(a, LoginFragment.class);
        AppHarness.confirmAlert(a); // first start message
        // An empty string leaves the field empty; a non-empty one is carried over into the
        // registration form.
        type(login, R.id.fragment_login_email_edittext, typedEmail);
        click(login, R.id.fragment_login_register_button);
        return AppHarness.waitFor(a, RegistrationFragment.class);
    }

    /**
     * Closes any Facebook session, logs in a newly registered account and opens my profile from
     * the menu. It returns only once the progress overlay is gone, so the fields hold the loaded
     * profile before any edit.
     */
    static MyProfileFragment openMyProfile(String name) {
        closeFacebookSession();
        ValmerixActivity a = startRegistered(name);
        MenuJobsTest.openMenuEntry(a, a.getString(R.string.myProfile));
        MyProfileFragment profile = AppHarness.waitFor(a, MyProfileFragment.class);
        AppHarness.idleUntil(() -> profile.progressContainer.getVisibility() == View.GONE, AppHarness.TIMEOUT);
        return profile;
    }

    /** The sign-in stand-in keeps its session across tests (a static, as in the SDK): close it. */
    static void closeFacebookSession() {
        // getActiveSession returns null when no session exists, and then there is nothing to
        // close.
        if (Session.getActiveSession() != null) Session.getActiveSession().closeAndClearTokenInformation();
    }

    /**
     * Clicks the view with this id inside the fragment's own view, then idles the main looper so
     * that work posted by the click runs before the caller's next check.
     */
    static void click(android.support.v4.app.Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        AppHarness.idle();
    }

    /**
     * Sets the text directly without idling; text watchers run inside setText itself.
     */
    static void type(android.support.v4.app.Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    /**
     * Idles first so that a dialog opened by the last click is created, then returns the first
     * child of the app dialog's container. That child is the dialog's custom content, such as a
     * picker, a text field, the date pickers or the debug button column.
     */
    static View dialogContent() {
        AppHarness.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return ((ViewGroup) d.findViewById(R.id.widget_valmerix_dialog_container_framelayout)).getChildAt(0);
    }

    /**
     * Presses the app dialog's positive button and idles so that what the button triggers, such as
     * an alert or a view update, has happened on return.
     */
    static void clickPositive(Dialog d) {
        ((Button) d.findViewById(R.id.widget_valmerix_dialog_positive_button)).performClick();
        AppHarness.idle();
    }
}
