/*
 * Builds the screen where users edit their profile: it inflates and styles the layout and wires
 * each tappable view to a small listener class that calls back into the static helpers here with
 * the fragment. Edits to gender, state, birthdate or photo recount the completion hint and enable
 * the save button. Saving collects the view contents and hands them to UpdateProfileRunnable
 * through runWithProgress. refreshProfile polls the repository every 5 seconds until user info,
 * title and points are all present, then posts ProfileLoadRunnable. The active flag, true between
 * onResume and onPause, gates event handling and polling. The Facebook switch has its listener
 * detached while its state is set from code.
 */
package com.valmerix.valmerix.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.LoginWithFacebookTask;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.DatePickerView;
import com.valmerix.valmerix.battle.ValmerixDialog;
import com.valmerix.valmerix.event.FacebookConnectStatusEvent;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.model.UserInformation;
import com.valmerix.valmerix.model.UserPoints;
import com.valmerix.valmerix.view.ValmerixImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.rensalio.android.framework.util.MediaFiles;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.XLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Random;

public class MyProfileFragment extends Fragment implements ValmerixActivity.ActivityResultListener, BackPressHandler {
    /** VIEWS **/
    private LinearLayout fillHintLayout;
    /**
     * Shown as day.month.year with two-digit day and month; showBirthdatePicker and showPreview
     * split it on dots.
     */
    TextView birthdateView;
    ProgressBar completionBar;
    private TextView fillHintView;
    TextView creditsView;
    FrameLayout progressContainer;
    /**
     * Its listener is attached only by setFacebookSwitch, so toggles before the first status
     * refresh do nothing.
     */
    Switch facebookSwitch;
    /**
     * The enabled state doubles as an unsaved-changes flag, read by showPreview as
     * isProfileEdited.
     */
    Button saveButton;
    /**
     * The two gender check boxes act as a pair; selectMale and selectFemale always set one and
     * clear the other.
     */
    CheckBox femaleCheckBox;
    ValmerixImageView pictureView;
    TextView rankNameView;
    TextView scoreView;
    TextView stateView;
    TextView usernameView;
    CheckBox maleCheckBox;

    /** STATE **/
    boolean active = false;
    /**
     * Filled with sixteen names on the first showStatePicker call; a picker index maps directly
     * into this array.
     */
    String[] stateNames = null;
    /**
     * Set only after Picasso has loaded the chosen image into pictureView; it counts toward the
     * fill level and is sent on save and preview.
     */
    String photoPath = null;
    /**
     * Created in onCreateView; updateFillHints retargets it, and CompletionBarUpdateListener
     * copies its current value into completionBar.
     */
    com.nineoldandroids.animation.ValueAnimator progressAnimator;
    /**
     * Kept so the switch listener can be removed and reattached around setChecked calls made from
     * code.
     */
    CompoundButton.OnCheckedChangeListener facebookCheckListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the root view are not resolved
        // against the container.
        View myProfile = inflater.inflate(R.layout.fragment_my_profile, null);
        fillHintLayout = (LinearLayout) myProfile.findViewById(R.id.fragment_my_profile_fill_hint_linearlayout);
        completionBar = (ProgressBar) myProfile.findViewById(R.id.fragment_my_profile_fill_hint_progressbar);
        fillHintView = (TextView) myProfile.findViewById(R.id.fragment_my_profile_fill_hint_textview);
        TextView fillMessageView = (TextView) myProfile.findViewById(R.id.fragment_my_profile_fill_message_textview);
        progressContainer = (FrameLayout) myProfile.findViewById(R.id.fragment_my_profile_progressbar_container_framelayout);

        birthdateView = (TextView) myProfile.findViewById(R.id.fragment_my_profile_birthdate_edittext);

        TextView creditsLabelView = (TextView) myProfile.findViewById(R.id.fragment_my_profile_credits_label_textview);
        creditsView = (TextView) myProfile.findViewById(R.id.fragment_my_profile_credits_value_textview);

        myProfile.findViewById(R.id.fragment_my_profile_facebook_linearlayout);
        facebookSwitch = (Switch) myProfile.findViewById(R.id.fragment_my_profile_facebook_switch);
        TextView facebookView = (TextView) myProfile.findViewById(R.id.fragment_my_profile_facebook_textview);

        femaleCheckBox = (android.widget.CheckBox) myProfile.findViewById(R.id.fragment_my_profile_female_checkbox);
        myProfile.findViewById(R.id.fragment_my_profile_gender_container_linearlayout);
        TextView genderView = (TextView) myProfile.findViewById(R.id.fragment_my_profile_gender_textview);

        TextView panelTextView = (TextView) myProfile.findViewById(R.id.fragment_my_profile_panel_textview);
        maleCheckBox = (android.widget.CheckBox) myProfile.findViewById(R.id.fragment_my_profile_male_checkbox);
        ImageView panelMenuImageView = (ImageView) myProfile.findViewById(R.id.fragment_my_profile_panel_menu_imageview);

        LinearLayout photoLayout = (LinearLayout) myProfile.findViewById(R.id.fragment_my_profile_picture_container_linearlayout);
        pictureView = (ValmerixImageView) myProfile.findViewById(R.id.fragment_my_profile_picture_imageview);
        Button previewButton = (Button) myProfile.findViewById(R.id.fragment_my_profile_preview_button);

        myProfile.findViewById(R.id.fragment_my_profile_rank_container_linearlayout);
        rankNameView = (TextView) myProfile.findViewById(R.id.fragment_my_profile_rank_name_textview);

        saveButton = (Button) myProfile.findViewById(R.id.fragment_my_profile_save_button);
        scoreView = (TextView) myProfile.findViewById(R.id.fragment_my_profile_score_textview);

        stateView = (TextView) myProfile.findViewById(R.id.fragment_my_profile_state_edittext);

        usernameView = (TextView) myProfile.findViewById(R.id.fragment_my_profile_username_textview);

        /** Other **/
        LinearLayout maleLayout = (LinearLayout) myProfile.findViewById(R.id.fragment_my_profile_male_linearlayout);
        LinearLayout femaleLayout = (LinearLayout) myProfile.findViewById(R.id.fragment_my_profile_female_linearlayout);

        TextView maleTextView = (TextView) myProfile.findViewById(R.id.fragment_my_profile_male_textview);
        TextView femaleTextView = (TextView) myProfile.findViewById(R.id.fragment_my_profile_female_textview);

        {
            birthdateView.setTypeface(AvenirFonts.getDemiBold());
            creditsLabelView.setTypeface(AvenirFonts.getMedium());
            creditsView.setTypeface(AvenirFonts.getMedium());

            facebookView.setTypeface(AvenirFonts.getMedium());

            femaleTextView.setTypeface(AvenirFonts.getDemiBold());
            genderView.setTypeface(AvenirFonts.getDemiBold());

            panelTextView.setTypeface(AvenirFonts.getDemiBold());
            maleTextView.setTypeface(AvenirFonts.getDemiBold());
            previewButton.setTypeface(AvenirFonts.getDemiBold());

            rankNameView.setTypeface(AvenirFonts.getMedium());
            saveButton.setTypeface(AvenirFonts.getDemiBold());
            scoreView.setTypeface(AvenirFonts.getMedium());
            stateView.setTypeface(AvenirFonts.getDemiBold());
            usernameView.setTypeface(AvenirFonts.getMedium());

            fillMessageView.setTypeface(AvenirFonts.getDemiBold());
            fillHintView.setTypeface(AvenirFonts.getMedium());
        }

        /** Round the corners of the images **/
        pictureView.setRoundCornerRadius(4, true, true, false, false);

        stateView.setOnClickListener(StatePickerClickListener.create(this));

        birthdateView.setOnClickListener(BirthdatePickerClickListener.create(this));

        // One listener is shared by the row, its label and the check box, so a tap anywhere on the
        // row selects the gender.
        View.OnClickListener maleClickListener = MaleClickListener.create(this);
        maleLayout.setOnClickListener(maleClickListener);
        maleTextView.setOnClickListener(maleClickListener);
        maleCheckBox.setOnClickListener(maleClickListener);

        View.OnClickListener femaleClickListener = FemaleClickListener.create(this);
        femaleLayout.setOnClickListener(femaleClickListener);
        femaleTextView.setOnClickListener(femaleClickListener);
        femaleCheckBox.setOnClickListener(femaleClickListener);

        // Animates the completion bar towards the current fill level
        progressAnimator = new com.nineoldandroids.animation.ValueAnimator();
        // Each retarget in updateFillHints runs for 500 ms, from the bar's current value to the
        // new fill level.
        progressAnimator.setDuration(500);
        progressAnimator.addUpdateListener(new CompletionBarUpdateListener(this));

        photoLayout.setOnClickListener(ChoosePhotoClickListener.create(this));
        panelMenuImageView.setOnClickListener(MyProfileMenuClickListener.create(this));
        previewButton.setOnClickListener(PreviewClickListener.create(this));
        saveButton.setOnClickListener(ProfileSaveClickListener.create(this));
        // Created but not attached here; setFacebookSwitch attaches it after setting the checked
        // state, so the first status update does not start a connect or disconnect.
        facebookCheckListener = FacebookSwitchListener.create(this);
        return myProfile;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity) getActivity()).setMenuTouchEnabled(true);
        // Must be set before refreshProfile, which does nothing while active is false.
        active = true;
        // Paired with the unregister in onPause; onEvent below is the subscriber method EventBus
        // finds by name.
        EventBus.getDefault().register(this);
        // Profile data is reloaded only while the progress container is still visible;
        // RefreshFacebookStatusRunnable runs on every resume regardless.
        if (progressContainer.getVisibility() == View.VISIBLE) {
            refreshProfile();
        }
        TaskExecutor.executeAsync(RefreshFacebookStatusRunnable.create(this));
    }

    @Override
    public void onPause() {
        // Unregistered before active is cleared, so no Facebook event arrives after the fragment
        // has stopped.
        EventBus.getDefault().unregister(this);
        active = false;
        super.onPause();
    }

    /**
     * Re-reads the Facebook connection status whenever a FacebookConnectStatusEvent is posted
     * while the fragment is active.
     */
    public void onEvent(FacebookConnectStatusEvent event) {
        if (active) {
            TaskExecutor.executeAsync(RefreshFacebookStatusRunnable.create(this));
        }
    }

    /**
     * Starts the load-and-retry loop and a Facebook status refresh, only while the fragment is
     * resumed.
     */
    final void refreshProfile() {
        if (active) {
            TaskExecutor.executeAsync(new Runnable() {
                @Override
                public final void run() {
                    // Checked again inside the task because a rescheduled run may start after
                    // onPause; an inactive fragment ends the loop.
                    if (active) {
                        Map<String, UserInformation> userInfo = ValmerixRepository.getInstance().getUserInformation();
                        String title = ValmerixRepository.getInstance().getTitle();
                        UserPoints userPoints = ValmerixRepository.getInstance().getUserPoints();
                        // Loop until user was loaded...
                        if (userInfo == null || userInfo.size() <= 0 || title == null || title.length() <= 0 || userPoints == null) {
                            // Reschedules this same anonymous runnable, so the repository is
                            // retried every 5000 ms until all three values are present or the
                            // fragment stops.
                            TaskExecutor.scheduleAsync(this, 5000);
                        } else
                            TaskExecutor.postToMain(new ProfileLoadRunnable(MyProfileFragment.this, userInfo, title,
                                    userPoints));
                    }
                }
            });
            // Runs alongside the profile load, independent of whether the user data is ready.
            TaskExecutor.executeAsync(RefreshFacebookStatusRunnable.create(this));
        }
    }

    /**
     * Counts four profile fields, each worth 25 percent. With gender and birthdate set, filled is 2,
     * the hint names 2 missing fields and the bar animates to 50. When all four are set, the hint
     * is hidden and the bar is left as it is.
     */
    final void updateFillHints() {
        int filled = 0;
        if (maleCheckBox.isChecked() || femaleCheckBox.isChecked()) filled += 1;
        if (stateView.length() > 0) filled += 1;
        if (birthdateView.length() > 0) filled += 1;
        // A photo counts when a new one has been picked or when pictureView carries a tag.
        if ((photoPath != null && photoPath.length() > 0) || pictureView.getTag() != null) filled += 1;
        if (filled < 4) {
            int missing = 4 - filled;
            if (missing == 1)
                fillHintView.setText(getString(R.string.myProfileFillHintOne));
            else
                fillHintView.setText(getString(R.string.myProfileFillHint, missing));
            // Locked on the animator so concurrent calls cannot interleave cancel, retarget and
            // start.
            synchronized (progressAnimator) {
                if (progressAnimator.isRunning()) {
                    progressAnimator.cancel();
                }
                // Starting from the bar's current progress keeps the motion continuous, for
                // example from 50 to 75 when a third field is filled.
                progressAnimator.setIntValues(completionBar.getProgress(), filled * 25);
                progressAnimator.start();
            }
            fillHintLayout.setVisibility(View.VISIBLE);
        } else {
            fillHintLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null or empty path means no image was chosen, so nothing changes.
        String path = MediaFiles.resolveResultPath(getActivity(), resultCode, data);
        if (path != null && path.length() > 0) {
            // The image is scaled and cropped to 600 by 600 into pictureView; photoPath and the
            // save button change only in onSuccess, so a failed load leaves the previous state.
            Picasso.with(getActivity()).
                    load(new File(path)).
                    resize(600, 600).
                    centerCrop().into(pictureView, new Callback() {
                @Override
                public final void onSuccess() {
                    photoPath = path;
                    updateFillHints();
                    saveButton.setEnabled(true);
                }

                @Override
                public void onError() {
                    // DO NOTHING
                }
            });
        }
    }

    @Override
    public final boolean onBackPressed() {
        ((ValmerixActivity) getActivity()).slidingMenu.showMenu();
        return true;
    }

    static void showStatePicker(MyProfileFragment fragment) {
        // Locked on the fragment so the names array is built only once, even if two calls overlap.
        synchronized (fragment) {
            if (fragment.stateNames == null) {
                fragment.stateNames = new String[]{
                        fragment.getString(R.string.state1),
                        fragment.getString(R.string.state2),
                        fragment.getString(R.string.state3),
                        fragment.getString(R.string.state4),
                        fragment.getString(R.string.state5),
                        fragment.getString(R.string.state6),
                        fragment.getString(R.string.state7),
                        fragment.getString(R.string.state8),
                        fragment.getString(R.string.state9),
                        fragment.getString(R.string.state10),
                        fragment.getString(R.string.state11),
                        fragment.getString(R.string.state12),
                        fragment.getString(R.string.state13),
                        fragment.getString(R.string.state14),
                        fragment.getString(R.string.state15),
                        fragment.getString(R.string.state16)
                };
            }
        }
        NumberPicker picker = new NumberPicker(fragment.getActivity());
        // The minimum stays at its default of 0, so values run from 0 to 15 for sixteen names.
        picker.setMaxValue(fragment.stateNames.length - 1);
        picker.setDisplayedValues(fragment.stateNames);
        picker.setDividerDrawable(new ColorDrawable(fragment.getResources().getColor(R.color.paletteLimeGreen)));
        String text = fragment.stateView.getText().toString();
        // Preselects the current state by exact text match; if nothing matches, the picker keeps
        // its initial value.
        if (text != null && text.length() > 0) {
            for (int i = 0; i < fragment.stateNames.length; i++) {
                if (text.equals(fragment.stateNames[i])) {
                    picker.setValue(i);
                    break;
                }
            }
        }
        ValmerixDialog dialog = new ValmerixDialog(fragment.getActivity());
        dialog.setContentView(picker);
        // The Done button applies the picked index through ApplyStateClickListener and
        // applySelectedState.
        dialog.setPositiveButton(R.string.done, ApplyStateClickListener.create(fragment, picker));
        dialog.show();
    }

    static void showBirthdatePicker(MyProfileFragment fragment) {
        boolean dateSet = false;
        DatePickerView datePicker = new DatePickerView(fragment.getActivity());
        String text = fragment.birthdateView.getText().toString();
        // Expects day.month.year; for example 07.03.1990 splits into 7, 3 and 1990, passed as day,
        // month and year.
        if (text != null) {
            try {
                if (text.length() > 3) {
                    String[] parts = text.split("\\.");
                    if (parts.length == 3) {
                        datePicker.setDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                        dateSet = true;
                    }
                }
            } catch (Exception e) {
                // A non-numeric part throws; it is logged and dateSet stays false, so the picker
                // falls back to today.
                XLog.logExceptionWithMessage("Invalid date: " + text, e);
            }
        }
        if (!dateSet) {
            Calendar now = Calendar.getInstance();
            // Calendar.MONTH is zero-based, hence the +1 to match the one-based month used by
            // setDate.
            datePicker.setDate(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));
        }
        ValmerixDialog dialog = new ValmerixDialog(fragment.getActivity());
        dialog.setContentView(datePicker.layout);
        dialog.setPositiveButton(R.string.done, ApplyBirthdateClickListener.create(fragment, datePicker, dialog));
        // keepOpen is set, and applyBirthdate dismisses the dialog itself only when the picked
        // date passes its check.
        dialog.keepOpen = true;
        dialog.show();
    }

    static void selectMale(MyProfileFragment fragment) {
        fragment.maleCheckBox.setChecked(true);
        fragment.femaleCheckBox.setChecked(false);
        fragment.updateFillHints();
        fragment.saveButton.setEnabled(true);
    }

    static void selectFemale(MyProfileFragment fragment) {
        fragment.maleCheckBox.setChecked(false);
        fragment.femaleCheckBox.setChecked(true);
        fragment.updateFillHints();
        fragment.saveButton.setEnabled(true);
    }

    static void updateCompletionBar(MyProfileFragment fragment) {
        // Boxed Integer because the animator was given int values through setIntValues.
        int progress = (Integer) fragment.progressAnimator.getAnimatedValue();
        fragment.completionBar.setProgress(progress);
    }

    static void choosePhoto(MyProfileFragment fragment) {
        ValmerixActivity activity = (ValmerixActivity) fragment.getActivity();
        if (activity != null) {
            String path = MediaFiles.createTempFilePath(activity);
            // Seeded with the clock; request codes fall in 0 to 4095.
            Random random = new Random(System.currentTimeMillis());
            int requestCode;
            // Picks a request code that no registered listener uses yet
            synchronized (activity.activityResultListeners) {
                do {
                    requestCode = random.nextInt(4096);
                } while (activity.activityResultListeners.containsKey(requestCode));
                // Held through a WeakReference, so the listener map does not keep a destroyed
                // fragment alive.
                activity.activityResultListeners.put(requestCode, new WeakReference<>(fragment));
            }
            // The chooser is given the temp file from createTempFilePath; onActivityResult later
            // resolves the result path through MediaFiles.
            Intent intent = MediaFiles.createImageChooser(activity.getString(R.string.choosePhotoSource),
                    new File(path));
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                // If starting the chooser fails, the error is only logged and the registered
                // request code stays in the map.
                XLog.logException(e);
            }
        }
    }

    static void toggleMenu(MyProfileFragment fragment) {
        ((ValmerixActivity) fragment.getActivity()).slidingMenu.toggle(true);
    }

    static void showPreview(MyProfileFragment fragment) {
        Bundle bundle = new Bundle();
        // The save button's enabled state tells the preview whether there are unsaved edits.
        bundle.putBoolean("isProfileEdited", fragment.saveButton.isEnabled());
        bundle.putBoolean("isProfilePreview", true);
        bundle.putString("state", fragment.stateView.getText().toString());
        // Sex is m or w, and is left out of the bundle when neither box is checked.
        if (fragment.maleCheckBox.isChecked()) {
            bundle.putString("sex", "m");
        } else if (fragment.femaleCheckBox.isChecked()) {
            bundle.putString("sex", "w");
        }
        bundle.putString("birthdate", fragment.birthdateView.getText().toString());
        String text = fragment.birthdateView.getText().toString();
        // Age is whole years from the parsed birthdate to today, so a birthday not yet reached
        // this year counts one year less; if there are fewer than three parts the index error is
        // caught and age is left out.
        if (text != null) {
            try {
                if (text.length() > 3) {
                    String[] parts = text.split("\\.");
                    bundle.putInt("age",
                            org.joda.time.Years.yearsBetween(new org.joda.time.LocalDate(Integer.parseInt(parts[2]),
                            Integer.parseInt(parts[1]), Integer.parseInt(parts[0])),
                            new org.joda.time.LocalDate()).getYears());
                }
            } catch (Exception e) {
                XLog.logExceptionWithMessage("Unable to parse date: " + text, e);
            }
        }
        if (fragment.photoPath != null && fragment.photoPath.length() > 0) {
            bundle.putString("photoFile", fragment.photoPath);
        }
        ((ValmerixActivity) fragment.getActivity()).showFragment(ProfileFragment.class, bundle, R.anim.slide_bottom_in, 0);
    }

    /**
     * Reads the current view values; sex is null when no gender is checked and photo is null when
     * no new image was picked.
     */
    static void requestSave(MyProfileFragment fragment) {
        String state = fragment.stateView.getText().toString();
        String birthdate = fragment.birthdateView.getText().toString();
        String sex = fragment.maleCheckBox.isChecked() ? "m" : fragment.femaleCheckBox.isChecked() ? "w" : null;
        String photo = fragment.photoPath != null && fragment.photoPath.length() > 0 ? fragment.photoPath : null;
        ((ValmerixActivity) fragment.getActivity())
                .runWithProgress(UpdateProfileRunnable.create(fragment, photo, sex, state, birthdate), fragment.getString(R.string.savingProfile), true);
    }

    static void onFacebookSwitchChanged(MyProfileFragment fragment, boolean checked) {
        // Removed so the switch cannot trigger a second request while this one runs; only
        // setFacebookSwitch puts it back.
        fragment.facebookSwitch.setOnCheckedChangeListener(null);
        if (checked) {
            ((ValmerixActivity) fragment.getActivity())
                    .runWithProgress(ConnectFacebookRunnable.create(fragment), fragment.getString(R.string.loggingInWithFacebook), true);
        } else {
            ((ValmerixActivity) fragment.getActivity())
                    .runWithProgress(DisconnectFacebookRunnable.create(fragment), fragment.getString(R.string.disconnectingFromFacebook), true);
        }
    }

    static void applySelectedState(MyProfileFragment fragment, NumberPicker picker) {
        int value = picker.getValue();
        // Guards against a picker value outside the names array before indexing.
        if (value >= 0 && value < fragment.stateNames.length) {
            fragment.stateView.setText(fragment.stateNames[value]);
        }
        fragment.updateFillHints();
        fragment.saveButton.setEnabled(true);
    }

    static void applyBirthdate(MyProfileFragment fragment, DatePickerView datePicker, ValmerixDialog dialog) {
        int day = datePicker.dayPicker.getValue();
        // The month picker is zero-based: its value plus one is the display month, and minus one
        // again for GregorianCalendar.
        int month = datePicker.monthPicker.getValue() + 1;
        int year = datePicker.yearPicker.getValue();
        // Compares midnight of the picked day with now, so today passes because its midnight has
        // already gone by, while any later day shows the error.
        if (new GregorianCalendar(year, month - 1, day).getTime().compareTo(new Date()) >= 0) {
            ((ValmerixActivity) fragment.getActivity())
                    .showDialog(fragment.getString(R.string.oops), fragment.getString(R.string.birthDateError), null);
        } else {
            dialog.dismiss();
            // For example day 7, month 3, year 1990 gives 07.03.1990, the format the parsers in
            // this class expect.
            fragment.birthdateView.setText(String.format("%02d.%02d.%04d", day, month, year));
            fragment.updateFillHints();
        }
        // Enabled on both paths, including when the date was rejected.
        fragment.saveButton.setEnabled(true);
    }

    /**
     * Picasso's get() loads synchronously and refuses to run on the main thread, so this must be
     * called off it.
     */
    static void uploadProfile(MyProfileFragment fragment, String photo, String sex, String state, String birthdate) {
        Bitmap bitmap;
        if (photo != null && photo.length() > 0) {
            try {
                bitmap = Picasso.with(fragment.getActivity()).load(new File(photo)).resize(600, 600).centerCrop().get();
            } catch (IOException e) {
                XLog.logException(e);
                ((ValmerixActivity) fragment.getActivity()).showDialog(null, fragment.getString(R.string.pictureError), null);
                // When the photo cannot be read, an error dialog is shown and nothing at all is
                // uploaded.
                return;
            }
        } else {
            bitmap = null;
        }
        // A null bitmap means no new photo; the three text fields are sent as name-value pairs.
        ValmerixRepository.getInstance()
                .uploadProfileImage(bitmap, new Pair<>("sex", sex), new Pair<>("state", state), new Pair<>("birthDate", birthdate));
        // Reloads the profile after the upload returns and before the saved dialog is shown.
        fragment.refreshProfile();
        ((ValmerixActivity) fragment.getActivity())
                .showDialog(fragment.getString(R.string.savedProfileTitle), fragment.getString(R.string.savedProfileMessage), null);
    }

    static void refreshFacebookStatus(MyProfileFragment fragment) {
        // Reads the connection status, then posts the switch update, only if the fragment is still
        // resumed.
        if (fragment.isResumed()) {
            TaskExecutor.postToMain(SetFacebookSwitchRunnable.create(fragment, ValmerixRepository.getInstance().isFacebookConnected()));
        }
    }

    static void setFacebookSwitch(MyProfileFragment fragment, boolean connected) {
        // The listener is detached during setChecked so a status change made from code is not
        // taken as a user toggle.
        if (fragment.isResumed()) {
            fragment.facebookSwitch.setOnCheckedChangeListener(null);
            fragment.facebookSwitch.setChecked(connected);
            fragment.facebookSwitch.setOnCheckedChangeListener(fragment.facebookCheckListener);
        }
    }

    static void connectFacebook(MyProfileFragment fragment) {
        // The login task is posted only when the account is not yet connected; otherwise nothing
        // happens.
        if (!ValmerixRepository.getInstance().isFacebookConnected()) {
            TaskExecutor.postToMain(LoginWithFacebookTask.create((ValmerixActivity) fragment.getActivity()));
        }
    }

    static void disconnectFromFacebook(MyProfileFragment fragment) {
        // Does nothing when the account is already disconnected.
        if (ValmerixRepository.getInstance().isFacebookConnected()) {
            int result = ValmerixRepository.getInstance().disconnectFacebook();
            // Result 0 shows success, adding a hint with the username when one is known. Result 15
            // shows the no-password message. Any other result shows nothing and only puts the
            // switch back to the real connection status.
            if (result == 0) {
                String message = fragment.getString(R.string.facebookDisconnectSuccess);
                Map<String, UserInformation> userInfo = ValmerixRepository.getInstance().getUserInformation();
                if (userInfo != null && userInfo.containsKey("username")) {
                    UserInformation information = userInfo.get("username");
                    if (information != null) {
                        String value = information.getValue();
                        if (value != null && value.length() > 0) {
                            message = message + "\n" + fragment.getString(R.string.facebookDisconnectSuccessHint, value);
                        }
                    }
                }
                ((ValmerixActivity) fragment.getActivity()).showDialog(null, message, null);
                // Reloads the profile so the screen reflects the disconnected account.
                fragment.refreshProfile();
            } else if (result == 15) {
                ((ValmerixActivity) fragment.getActivity())
                        .showDialog(null, fragment.getString(R.string.facebookDisconnectErrorNoPassword), null);
                fragment.refreshProfile();
            } else {
                refreshFacebookStatus(fragment);
            }
        }
    }
}
