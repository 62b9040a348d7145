/*
 * Terms of service screen with two modes chosen by the arguments. When username, mail and password
 * are all present, it is a registration step with Accept and Decline buttons and no menu or
 * credits icons; otherwise it is a read-only page with both buttons hidden. onResume starts
 * TermsPageLoader in the background whenever the spinner is still visible. Accept runs
 * RegisterTask, and registerAndLogin makes the repository calls for registering and logging in.
 * Back returns to RegistrationFragment or HelpFragment, depending on the same mode test.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.lobby.ChannelSelectionFragment;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import de.rensalio.android.framework.async.TaskExecutor;

public class TermsOfServiceFragment extends Fragment implements BackPressHandler {
	ScrollView scrollView;
	ProgressBar progressBar;
	boolean resumed = false;
	TextView termsTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_terms_of_service, null);
		scrollView = (ScrollView) contentView.findViewById(R.id.fragment_terms_of_service_scrollview);
		progressBar = (ProgressBar) contentView.findViewById(R.id.fragment_terms_of_service_progressbar);
		TextView titleView = (TextView) contentView.findViewById(R.id.fragment_terms_of_service_panel_textview);
		ImageView menuImageView = (ImageView) contentView.findViewById(R.id.fragment_terms_of_service_panel_menu_imageview);
		ImageView creditsImageView = (ImageView) contentView.findViewById(R.id.fragment_terms_of_service_panel_credits_imageview);
		termsTextView = (TextView) contentView.findViewById(R.id.fragment_terms_of_service_textview);
		Button declineButton = (Button) contentView.findViewById(R.id.fragment_terms_of_service_decline_button);
		Button acceptButton = (Button) contentView.findViewById(R.id.fragment_terms_of_service_accept_button);

		titleView.setTypeface(AvenirFonts.getDemiBold());
		termsTextView.setTypeface(AvenirFonts.getMedium());
		declineButton.setTypeface(AvenirFonts.getDemiBold());
		acceptButton.setTypeface(AvenirFonts.getDemiBold());

		menuImageView.setOnClickListener(TermsMenuClickListener.create(this));
		// All three keys must be present for registration mode. Their values are passed to the
		// accept listener exactly as stored, null included.
		if (getArguments() != null && getArguments().containsKey("username") && getArguments().containsKey("mail") && getArguments().containsKey("password")) {
			String userName = getArguments().getString("username");
			String mail = getArguments().getString("mail");
			String password = getArguments().getString("password");
			declineButton.setOnClickListener(TermsDeclineClickListener.create(this));
			acceptButton.setOnClickListener(TermsAcceptClickListener.create(this, userName, mail, password));
			// With the menu and credits icons hidden, the only ways forward in registration mode
			// are Accept, Decline or back.
			menuImageView.setVisibility(View.GONE);
			creditsImageView.setVisibility(View.GONE);
		} else {
			declineButton.setVisibility(View.GONE);
			acceptButton.setVisibility(View.GONE);
		}

		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
		((ValmerixActivity) getActivity()).setMenuTouchEnabled(true);
		resumed = true;

		// resumed was set just above, so only the spinner matters here. While it is visible, every
		// resume starts another load; once something hides it, no further load starts.
		if (resumed && progressBar.getVisibility() == View.VISIBLE) {
			TaskExecutor.executeAsync(new TermsPageLoader(this));
		}
	}

	@Override
	public void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	public final boolean onBackPressed() {
		// This is the same three-key test as in onCreateView. Back from registration mode returns
		// to RegistrationFragment with the entered values still in the arguments; otherwise it
		// goes to HelpFragment.
		if (getArguments() != null && getArguments().containsKey("username") && getArguments().containsKey("mail") && getArguments().containsKey("password"))
			((ValmerixActivity) getActivity()).showFragment(RegistrationFragment.class, getArguments());
		else
			((ValmerixActivity) getActivity()).showFragment(HelpFragment.class, getArguments());
		return true;
	}

	// registers the account, then logs in and opens the main screen
	void registerAndLogin(String userName, String mail, String password) {
		// Each step depends on the one before. A failed register does nothing. After a successful
		// register, the saved registration input is cleared before login is tried, so if login
		// then fails, no screen is shown and the input is not restored. registerGcm runs only
		// after a successful login, once the next screen has been requested.
		if (ValmerixRepository.getInstance().register(userName, mail, password)) {
			RegistrationFragment.clearSavedInput();
			if (ValmerixRepository.getInstance().login(userName, password)) {
				((ValmerixActivity) getActivity()).showFragment(ChannelSelectionFragment.class, null, R.anim.alpha_in, R.anim.slide_bottom_out);
				ValmerixRepository.getInstance().registerGcm();
			}
		}
	}
}
