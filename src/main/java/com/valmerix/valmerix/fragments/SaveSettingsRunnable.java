/*
 * Turns the settings form values into name/value pairs and submits them through the repository,
 * off the UI thread via runWithProgress in SettingsSaveClickListener. On success it shows a
 * confirmation dialog and asks the screen to reload its values with refreshSettings.
 */
package com.valmerix.valmerix.fragments;

import android.util.Pair;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;

import java.util.ArrayList;

final class SaveSettingsRunnable implements Runnable {

    private final SettingsScreen fragment;

	private final String email;
	private final String oldPassword;
	private final String password;
	private final String passwordRepeat;

    private SaveSettingsRunnable(SettingsScreen fragment, String email, String oldPassword, String password, String passwordRepeat) {
        this.fragment = fragment;
		this.email = email;
		this.oldPassword = oldPassword;
		this.password = password;
		this.passwordRepeat = passwordRepeat;
    }
    
    static Runnable create(SettingsScreen fragment, String email, String oldPassword, String password, String passwordRepeat){
        return new SaveSettingsRunnable(fragment, email, oldPassword, password, passwordRepeat);
    }

    @Override
    public final void run() {
        // Nine is only a starting capacity; at most four pairs are ever added here.
        ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>(9);
        
        boolean passwordPresent = false;
        
        // The email is sent only together with a password entry: either the old password or both
        // new password fields. For example, email "a@b" with all password fields empty adds
        // nothing, so no email change is sent.
        if(SettingsScreen.isFilled(this.email) && (SettingsScreen.isFilled(this.oldPassword) ||
        		SettingsScreen.isFilled(this.password) && SettingsScreen.isFilled(this.passwordRepeat))) {
        	params.add(new Pair<String, String>("email", this.email));
        	passwordPresent = true;
        }
        
        // && binds tighter than ||, so this reads as: old password filled, or both new fields
        // filled. A filled old password on its own still adds password and passwordRepeat,
        // possibly as empty strings.
        if(SettingsScreen.isFilled(this.oldPassword) || SettingsScreen.isFilled(this.password)
        		&& SettingsScreen.isFilled(this.passwordRepeat)){
        	params.add(new Pair<String, String>("password", this.password));
        	params.add(new Pair<String, String>("passwordRepeat", this.passwordRepeat));
        	passwordPresent = true;
        }
        
        // oldPassword is added once whenever either block above added anything. If neither did,
        // params stays empty and an empty array is submitted.
        if(passwordPresent) {
        	params.add(new Pair<String, String>("oldPassword", this.oldPassword));
        }
        
        // A false result leaves the form as typed, with no dialog and no refresh.
        if(ValmerixRepository.getInstance().uploadProfileImage(null, params.toArray(new Pair[params.size()]))){
            ((ValmerixActivity) fragment.getActivity()).showDialog(fragment.getString(R.string.savedSettingsTitle), 
                    fragment.getString(R.string.savedSettingsMessage), null);
            fragment.refreshSettings();
        }
    }

}
