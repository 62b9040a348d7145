/*
 * Shows a player's profile: either the signed-in user's or the one named by a userId argument.
 * onCreateView builds the views and an enlarged-photo dialog. onResume marks the fragment visible
 * and calls reloadProfile, which runs a ProfileLoader off the main thread; that loader posts
 * ProfileDisplayRunnable to fill the package-private fields. The visible flag, cleared in onPause,
 * stops loads and their retries once the fragment is off screen.
 */
package com.valmerix.valmerix.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.battle.PlayerProfileMini;
import com.valmerix.valmerix.battle.TrophiesView;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.DimensionUtils;

public class ProfileFragment extends Fragment implements BackPressHandler {

	/**
	 * These package-private views are written by ProfileDisplayRunnable and ProfileUpdateRunnable,
	 * so they can be used only after onCreateView has run.
	 */
	LinearLayout currentChannelContainer;
	TextView currentChannelTitle;
	TextView currentChannelLabel;
	TextView currentChannelCountLabel;	
	FrameLayout trophiesContainer;
	TrophiesView trophiesView;
	TextView trophiesEmptyText;
    TextView panelText;
    Button buddyButton;

	PlayerProfileMini profileHeader;
	/**
	 * Set true in onResume and false in onPause. reloadProfile and ProfileLoader read it to decide
	 * whether to load.
	 */
	boolean visible = false;
	/**
	 * photoView and photoDialog form the enlarged-photo popup; tapping the image runs
	 * ClosePhotoClick.
	 */
	ImageView photoView;
	Dialog photoDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the XML root's layout params are not resolved against a
		// container.
		View mainView = inflater.inflate(R.layout.fragment_profile, null);

		currentChannelTitle = (TextView) mainView.findViewById(R.id.fragment_profile_currently_playing_channel_textview);
		currentChannelContainer = (LinearLayout) mainView.findViewById(R.id.fragment_profile_currently_playing_container_linearlayout);
		currentChannelLabel = (TextView) mainView.findViewById(R.id.fragment_profile_currently_playing_label_1_textview);
		// Labels kept only as locals get their font and underline here and are not touched again.
		TextView currentChannelLabel2 = (TextView) mainView.findViewById(R.id.fragment_profile_currently_playing_label_2_textview);
		currentChannelCountLabel = (TextView) mainView.findViewById(R.id.fragment_profile_currently_playing_label_3_textview);
		panelText = (TextView) mainView.findViewById(R.id.fragment_profile_panel_textview);
		TextView trophiesTitle = (TextView) mainView.findViewById(R.id.fragment_profile_trophies_title_textview);
		trophiesEmptyText = (TextView) mainView.findViewById(R.id.fragment_profile_trophies_empty_textview);
		FrameLayout widgetContainer = (FrameLayout) mainView.findViewById(R.id.fragment_profile_widget_container_framelayout);
		trophiesContainer = (FrameLayout) mainView.findViewById(R.id.fragment_profile_trophies_framelayout);
		buddyButton = (Button) mainView.findViewById(R.id.fragment_profile_buddy_button);

		currentChannelTitle.setTypeface(AvenirFonts.getBold());
		currentChannelLabel.setTypeface(AvenirFonts.getDemiBold());
		currentChannelLabel2.setTypeface(AvenirFonts.getDemiBold());
		currentChannelCountLabel.setTypeface(AvenirFonts.getDemiBold());
		panelText.setTypeface(AvenirFonts.getDemiBold());
		trophiesTitle.setTypeface(AvenirFonts.getMedium());
		trophiesEmptyText.setTypeface(AvenirFonts.getMedium());
		
		// ORs the underline flag into the existing paint flags instead of replacing them.
		currentChannelLabel2.setPaintFlags(currentChannelLabel2.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);

		profileHeader = new PlayerProfileMini(getActivity());
		widgetContainer.addView(profileHeader.getView(), new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER));
		
		// Trophy clicks cast the host to ValmerixActivity, so this fragment must live in one.
		trophiesView = new TrophiesView(getActivity()) {
			
			@Override
			public final void onTrophyClick(Trophy trophy) {
				((ValmerixActivity)ProfileFragment.this.getActivity()).showDialog(trophy.title, trophy.caption, null);				
			}
		};

 		trophiesView.setIndicatorPadding(DimensionUtils.dpToPxWithResources(32,getResources())); 		
 		trophiesContainer.addView(trophiesView.view);

		photoView = new ImageView(getActivity());
		photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		photoView.setAdjustViewBounds(false);
		photoView.setOnClickListener(ClosePhotoClick.create(this));
		
		// The dialog has no title, can be dismissed by back or by a touch outside it, and shows
		// photoView over a transparent window background.
		photoDialog = new Dialog(getActivity());
		photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.setCancelable(true);
		
		photoDialog.setContentView(photoView , new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT ,
				ViewGroup.LayoutParams.MATCH_PARENT));

		photoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A dimAmount of 0.9 darkens the screen behind the dialog strongly. The window fills the
		// width, wraps its height and is centred.
		photoDialog.getWindow().getAttributes().dimAmount = 0.9f;
		photoDialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT ;
		photoDialog.getWindow().getAttributes().height = LayoutParams.WRAP_CONTENT ;
		photoDialog.getWindow().getAttributes().gravity = Gravity.CENTER ;
                 
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
		((ValmerixActivity) getActivity()).setMenuTouchEnabled(false);		
		visible = true;
		// Called after visible is set; otherwise its visible check would skip the load.
		reloadProfile();
	}

	@Override
	public void onPause() {
		// Clearing visible stops a pending or retrying ProfileLoader from fetching again.
		visible = false;
		super.onPause();
	}
	 
	/**
	 * Called from onResume and by the feud tasks after their repository call. Each call while
	 * visible starts a new ProfileLoader with the current arguments.
	 */
	final void reloadProfile()
	{
		if (visible)
		{
			TaskExecutor.executeAsync(new ProfileLoader(this, getArguments()));
		}
	}

    @Override
    public final boolean onBackPressed() {
        // in preview mode the own profile screen is shown instead
        if(getArguments() != null && getArguments().getBoolean("isProfilePreview")) {

            ((ValmerixActivity) getActivity()).showFragment(MyProfileFragment.class,
                    getArguments());
            // True marks the back press as handled; every other case returns false.
            return true;
        }
        return false;
    }
}
