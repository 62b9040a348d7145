/*
 * Handles a tap on the settings Save button. It snapshots the four form fields on the UI thread
 * and hands them to SaveSettingsRunnable, which the activity runs with runWithProgress under the
 * saving-data message.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;

final class SettingsSaveClickListener implements View.OnClickListener {

    private final SettingsScreen fragment;

    private SettingsSaveClickListener(SettingsScreen fragment) {
        this.fragment = fragment;
    }
    
    static View.OnClickListener create(SettingsScreen fragment){
        return new SettingsSaveClickListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        // The text is read here, before the background work starts, so the runnable never touches
        // the EditTexts. Note that create takes the email before oldPassword.
        String oldPassword = fragment.oldPasswordEditText.getText().toString();
        String mail = fragment.emailEditText.getText().toString();
        String password = fragment.newPasswordEditText.getText().toString();
        String passwordRepeat = fragment.newPasswordRepeatEditText.getText().toString();
        ((ValmerixActivity)fragment.getActivity()).runWithProgress(SaveSettingsRunnable.create(fragment, mail, oldPassword, password, passwordRepeat),
                fragment.getString(R.string.savingData), true);
    }

}
