/*
 * Settings screen for the account's email and password. onResume hides the form behind a spinner
 * and calls refreshSettings, which fetches user information on a background task and retries every
 * five seconds while the result is empty and the screen stays resumed. Once values arrive,
 * ApplySettingsRunnable is posted to the main thread to fill the fields and reveal the form. Edits
 * re-enable Save through a shared TextWatcher, and Save hands the fields to SaveSettingsRunnable,
 * which calls refreshSettings again after a successful save. The package-private view fields are
 * shared with these helper classes and are set only in onCreateView.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.model.UserInformation;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import de.rensalio.android.framework.async.TaskExecutor;

import java.util.Map;

public class SettingsScreen extends Fragment implements BackPressHandler{
	/**
	 * Written on the UI thread in onResume and onPause and read by the background fetch, hence
	 * volatile. It gates both the start of a refresh and each retry.
	 */
	private volatile boolean resumed = false;
	/**
	 * Set in onCreateView. The helper listeners and runnables read these fields directly, so they
	 * are null until the view has been created.
	 */
	Button saveButton;
	EditText oldPasswordEditText;
	EditText newPasswordEditText;
	EditText newPasswordRepeatEditText;
	EditText emailEditText;
	ScrollView scrollView;
	ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_settings, null);
		
		TextView changeHintView = (TextView) contentView.findViewById(R.id.fragment_settings_change_hint);
		emailEditText = (EditText) contentView.findViewById(R.id.fragment_settings_mail_edittext);
		newPasswordEditText = (EditText) contentView.findViewById(R.id.fragment_settings_new_password_edittext);
		newPasswordRepeatEditText = (EditText) contentView.findViewById(R.id.fragment_settings_new_password_repeat_edittext);
		oldPasswordEditText = (EditText) contentView.findViewById(R.id.fragment_settings_old_password_edittext);
		
		ImageView menuImageView = (ImageView) contentView.findViewById(R.id.fragment_settings_panel_menu_imageview);
		TextView panelTextView = (TextView) contentView.findViewById(R.id.fragment_settings_panel_textview);
		
		progressBar = (ProgressBar) contentView.findViewById(R.id.fragment_settings_progressbar);
		saveButton = (Button) contentView.findViewById(R.id.fragment_settings_save_button);
		scrollView = (ScrollView) contentView.findViewById(R.id.fragment_settings_scrollview);
		
		panelTextView.setTypeface(AvenirFonts.getDemiBold());
		saveButton.setTypeface(AvenirFonts.getDemiBold());
		
		changeHintView.setTypeface(AvenirFonts.getMedium());
		emailEditText.setTypeface(AvenirFonts.getMedium());
		newPasswordEditText.setTypeface(AvenirFonts.getMedium());
		newPasswordRepeatEditText.setTypeface(AvenirFonts.getMedium());
		oldPasswordEditText.setTypeface(AvenirFonts.getMedium());
		
		menuImageView.setOnClickListener(SettingsMenuClickListener.create(this));
		SettingsCheckedListener.create(this);
		
		// One watcher serves all four fields. Any text change, including setText from
		// ApplySettingsRunnable, enables Save.
		TextWatcher changeWatcher = new TextWatcher() {
			@Override
			public final void onTextChanged(CharSequence sequence, int start, int before, int count) {}
			
			@Override
			public final void beforeTextChanged(CharSequence sequence, int start, int before, int count) {}

			@Override
			public final void afterTextChanged(Editable editable) {
				saveButton.setEnabled(true);
			}
		};
		
		emailEditText.addTextChangedListener(changeWatcher);
		newPasswordEditText.addTextChangedListener(changeWatcher);
		newPasswordRepeatEditText.addTextChangedListener(changeWatcher);
		oldPasswordEditText.addTextChangedListener(changeWatcher);
		saveButton.setOnClickListener(SettingsSaveClickListener.create(this));
		
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		((ValmerixActivity)getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
		((ValmerixActivity)getActivity()).setMenuTouchEnabled(true);
		
		resumed = true;
		// The form is hidden and the spinner shown before each refresh, so earlier values are not
		// visible. ApplySettingsRunnable reverses this when data arrives; while no data comes, the
		// spinner stays up.
		scrollView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		
		refreshSettings();	
	}
	
	@Override
	public void onPause() 
	{
		// Clearing the flag stops the retry loop at its next attempt. A fetch that has already
		// passed the check still posts its result.
		resumed = false;
		super.onPause();
	}
	
	@Override
	public final boolean onBackPressed() {
		((ValmerixActivity)getActivity()).slidingMenu.showMenu();
		return true;
	}
	
	/**
	 * Does nothing while paused. Otherwise it queues a new background task each time, and nothing
	 * is cancelled, so a call during a running fetch or a pending retry starts a second chain.
	 */
	final void refreshSettings(){
		//bring into ui
		if(resumed){
			TaskExecutor.executeAsync(new Runnable() {
				
				@Override
				public void run() {
					// paused: no more tries; onResume starts them again
					if(!resumed) return;
					Map<String, UserInformation> settings = ValmerixRepository.getInstance().getUserInformation();
					// A null or empty map counts as not loaded yet. In that case the same Runnable
					// reschedules itself after 5000 ms, and its first step re-checks resumed.
					if(settings != null && settings.size() > 0){
						boolean soundSet = false;
						boolean sharePricesSet = false;
						boolean shareTrophiesSet = false;
						boolean sharePointsSet = false;
						boolean shareVictorySet = false;
						// The strings default to empty, so a key missing from the map shows as an
						// empty field in the form.
						String oldPassword = "";
						String mail = "";
						String password = "";
						String passwordRepeat = "";
						// Only the exact string "1" counts as set; any other value, including
						// null, gives false.
						if(settings.containsKey("soundsEnabled"))
							soundSet = "1".equals(settings.get("soundsEnabled").getValue());
						
						if(settings.containsKey("facebookSharePriceWon"))
							sharePricesSet = "1".equals(settings.get("facebookSharePriceWon").getValue());
						
						if(settings.containsKey("faecbookShareTrophiesAndRank"))
							shareTrophiesSet = "1".equals(settings.get("faecbookShareTrophiesAndRank").getValue());
						
						if(settings.containsKey("facebookSharePointsInAdBlock"))
							sharePointsSet = "1".equals(settings.get("facebookSharePointsInAdBlock").getValue());
						
						if(settings.containsKey("facebookShareVictoryInBattle"))
							shareVictorySet = "1".equals(settings.get("facebookShareVictoryInBattle").getValue());
						
						if(settings.containsKey("oldPassword"))
							oldPassword = settings.get("oldPassword").getValue();
						
						if(settings.containsKey("email"))
							mail = settings.get("email").getValue();
						
						if(settings.containsKey("password"))
							password = settings.get("password").getValue();
						
						if(settings.containsKey("passwordRepeat"))
							passwordRepeat = settings.get("passwordRepeat").getValue();
						
						// Views are touched only on the main thread, and the values travel there
						// in the runnable's final fields.
						TaskExecutor.postToMain(new ApplySettingsRunnable(SettingsScreen.this, oldPassword, mail, password, passwordRepeat));
					}else{
						//try again
						TaskExecutor.scheduleAsync(this, 5000L);
					}
				}
			});
		}
	}
	
	static boolean isFilled(String text){
		// Null and the empty string count as not filled. Whitespace such as " " counts as filled.
		return text != null && text.length() > 0;
	}
}
