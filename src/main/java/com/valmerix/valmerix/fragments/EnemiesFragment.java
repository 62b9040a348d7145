/*
 * Shows the user's enemies in a two-page pager, with an online grid on page 0 and an offline grid
 * on page 1, and recolours the tab labels to mark the visible page. While the fragment is resumed,
 * loadEnemies polls the repository on a background thread, hands each result to
 * EnemiesUpdateRunnable on the main thread, and reschedules itself. The static helpers take the
 * fragment as an argument and act on its pager, activity and adapters, and each listener class is
 * built with the fragment through its create method. Adding a foe goes from a dialog through
 * submitAddFoe, then addFoeByName, then onFoeAdded back on the main thread, which closes the
 * dialog and reloads.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.ValmerixDialog;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.model.AllEnemies;
import com.valmerix.valmerix.model.UserManagerSearchUser;
import com.valmerix.valmerix.view.ValmerixImageView;
import com.squareup.picasso.Picasso;
import com.valmerix.valmerix.view.ViewPagerAdapter;

import de.rensalio.android.framework.util.DimensionUtils;
import de.rensalio.android.framework.async.TaskExecutor;

/**
 * Back presses open the sliding menu instead of leaving the screen, and the selected page is kept
 * in static state so it carries over to later instances of this fragment.
 */
public class EnemiesFragment extends Fragment implements BackPressHandler {

	// refs
	FrameLayout progressLayout;
	TextView titleView;
	ViewPager pager;

	// adapters
	EnemyAdapter onlineAdapter;
	EnemyAdapter offlineAdapter;

	// state
	boolean resumed;
	/**
	 * Guards savedPosition, which is static and so shared by every instance of this fragment;
	 * onPause writes it and onResume reads it.
	 */
	private final static Object lock = new Object();
	/**
	 * Index of the last shown page, 0 for online or 1 for offline; the first instance starts on
	 * the online page.
	 */
	private static int savedPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// create view
		View fragmentView = inflater.inflate(R.layout.fragment_buddies, null);

		// find refs
		ImageView menuView = (ImageView) fragmentView.findViewById(R.id.fragment_buddies_panel_menu_imageview);
		this.titleView = (TextView) fragmentView.findViewById(R.id.fragment_buddies_panel_textview);
		this.progressLayout = (FrameLayout) fragmentView.findViewById(R.id.fragment_buddies_progress_framelayout);
		ImageView addView = (ImageView) fragmentView.findViewById(R.id.fragment_buddies_panel_add_imageview);
		final TextView tabOfflineView = (TextView) fragmentView.findViewById(R.id.fragment_buddies_tab_offline_textview);
		final TextView tabOnlineView = (TextView) fragmentView.findViewById(R.id.fragment_buddies_tab_online_textview);
		this.pager = (ViewPager) fragmentView.findViewById(R.id.fragment_buddies_viewpager);

		// apply typeface
		this.titleView.setTypeface(AvenirFonts.getDemiBold());
		tabOfflineView.setTypeface(AvenirFonts.getMedium());
		tabOnlineView.setTypeface(AvenirFonts.getMedium());

		// set listeners
		menuView.setOnClickListener(EnemiesMenuClickListener.create(EnemiesFragment.this));
		// The online tab's listener shows page 0 and the offline tab's listener page 1.
		tabOnlineView.setOnClickListener(EnemiesOnlineTabClickListener.create(EnemiesFragment.this));
		tabOfflineView.setOnClickListener(EnemiesOfflineTabClickListener.create(EnemiesFragment.this));

		// GridView
		final GridView onlineGridView = new GridView(this.getActivity());
		final GridView offlineGridView = new GridView(this.getActivity());

		// setup pager adapter
		this.pager.setAdapter(new ViewPagerAdapter() {
			@Override
			public View getView(int position) {
				if (position == 0) {
					return onlineGridView; // online
				} else if (position == 1) {
					return offlineGridView; // offline
				} else {
					return null;
				}
			}

			@Override
			public int getCount() {
				// Two pages, matching the two branches in getView.
				return 2;
			}
		});
		this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public final void onPageScrollStateChanged(int state) {}

			@Override
			public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			// Colours the selected tab lime green and the other white; a position other than 0 or
			// 1 leaves both colours unchanged.
			@Override
			public final void onPageSelected(int position) {

				// set colour states
				if (position == 0) {
					// visible page is the "Online" tab
					tabOnlineView.setTextColor(EnemiesFragment.this.getResources().getColor(R.color.paletteLimeGreen));
					tabOfflineView.setTextColor(EnemiesFragment.this.getResources().getColor(R.color.paletteWhite));
				} else if (position == 1) {
					// visible page is the "Offline" tab
					tabOnlineView.setTextColor(EnemiesFragment.this.getResources().getColor(R.color.paletteWhite));
					tabOfflineView.setTextColor(EnemiesFragment.this.getResources().getColor(R.color.paletteLimeGreen));
				}
			}

		});

		// setup onlineAdapter
		this.onlineAdapter = new EnemyAdapter();
		// Data goes into onlineAdapter while the grid shows the animating wrapper around it. The
		// wrapper is attached with setAbsListView before being set as the adapter.
		com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter animateOnlineAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter(this.onlineAdapter);
		animateOnlineAdapter.setAbsListView(onlineGridView); // attaches it to its AbsListView
		onlineGridView.setAdapter(animateOnlineAdapter); // finally set the new adapter
		// setup offlineAdapter
		this.offlineAdapter = new EnemyAdapter();
		com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter animateOfflineAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter(this.offlineAdapter);
		animateOfflineAdapter.setAbsListView(offlineGridView); // attaches it to its AbsListView
		offlineGridView.setAdapter(animateOfflineAdapter); // finally set the new adapter

		// calculate GridView cell metrics
		int cellWidthPx = DimensionUtils.dpToPxWithResources(103, this.getResources());
		int cellPaddingPx = DimensionUtils.dpToPxWithResources(8, this.getResources());
		int minDisplayDimension = Math.min(this.getResources().getDisplayMetrics().widthPixels, this.getResources().getDisplayMetrics().heightPixels);
		// Integer division rounds down: if the conversions give 206 px per cell and 16 px of
		// padding on a 720 px wide display, then (720 - 16) / 206 = 3 columns.
		int maxColumns = (minDisplayDimension - cellPaddingPx) / cellWidthPx;

		// apply to GridView
		onlineGridView.setColumnWidth(cellWidthPx);
		onlineGridView.setNumColumns(maxColumns);
		onlineGridView.setSelector(R.drawable.transcluent);
		// STRETCH_COLUMN_WIDTH widens the columns to share any leftover width, so cellWidthPx acts
		// as the base width of a column.
		onlineGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		offlineGridView.setColumnWidth(cellWidthPx);
		offlineGridView.setNumColumns(maxColumns);
		offlineGridView.setSelector(R.drawable.transcluent);
		offlineGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		// set GridView listeners
		AdapterView.OnItemClickListener itemListener = EnemiesItemClickListener.create(EnemiesFragment.this);
		// One listener serves both grids; showEnemyProfile reads the item from the clicked grid's own
		// adapter.
		onlineGridView.setOnItemClickListener(itemListener);
		offlineGridView.setOnItemClickListener(itemListener);

		// add button
		addView.setOnClickListener(EnemiesAddClickListener.create(EnemiesFragment.this));

		// done
		return fragmentView;

	}

	@Override
	public void onResume() {
		super.onResume();

		// setup navigation
		((ValmerixActivity) this.getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
		((ValmerixActivity) this.getActivity()).setMenuTouchEnabled(true);
		// loading...
		this.resumed = true;
		// resumed must be set first, because loadEnemies returns at once while it is false.
		this.loadEnemies();

		// scroll to previous position
		synchronized (lock) {
			// Restores the page saved by the last onPause of any instance, since savedPosition is
			// static.
			this.pager.setCurrentItem(savedPosition);
		}

	}

	@Override
	public void onPause() {
		// Clearing the flag ends the polling chain: the next scheduled run sees it false and
		// returns without scheduling another.
		this.resumed = false;

		// save current position
		synchronized (lock) {
			savedPosition = this.pager.getCurrentItem();
		}

		// call super method
		super.onPause();
	}

	/**
	 * Starts a polling chain on a background thread that runs until the fragment is paused. Each
	 * run fetches all enemies. A result is posted to the main thread and the next poll is
	 * scheduled after one minute. A null result is retried after 5 seconds. Calling this while
	 * paused does nothing.
	 */
	final void loadEnemies() {
		if (!this.resumed) {
			return;
		}
		TaskExecutor.executeAsync(new Runnable() {

			@Override
			public final void run() {
				// Checked again inside the task because it may run after a delay, when the
				// fragment has since been paused.
				if (!EnemiesFragment.this.resumed) {
					return;
				}
				AllEnemies allEnemies = ValmerixRepository.getInstance().getAllEnemies();
				if (allEnemies != null) {
					// The UI update is posted to the main thread.
					TaskExecutor.postToMain(new EnemiesUpdateRunnable(EnemiesFragment.this, allEnemies));
					// Passing this reschedules the same Runnable, so one anonymous task serves the
					// whole chain; 1 * 60 * 1000 is 60000 ms.
					TaskExecutor.scheduleAsync(this, 1 * 60 * 1000);
				} else {
					TaskExecutor.scheduleAsync(this, 5000);
				}
			}

		});
	}

	/**
	 * Opens the sliding menu and always returns true.
	 */
	@Override
	public final boolean onBackPressed() {
		((ValmerixActivity) this.getActivity()).slidingMenu.showMenu();
		return true;
	}

	static void toggleMenu(EnemiesFragment fragment) {
		((ValmerixActivity) fragment.getActivity()).slidingMenu.toggle(true);
	}

	static void showOnlinePage(EnemiesFragment fragment) {
		fragment.pager.setCurrentItem(0, true);
	}

	static void showOfflinePage(EnemiesFragment fragment) {
		fragment.pager.setCurrentItem(1, true);
	}

	static void showEnemyProfile(EnemiesFragment fragment, AdapterView<?> parent, int position) {
		// The item is cast to Enemy, and a null item opens nothing; only the user id is passed on,
		// with the other two arguments null.
		AllEnemies.Enemy enemy = (AllEnemies.Enemy) parent.getAdapter().getItem(position);
		if (enemy != null) {
			((ValmerixActivity) fragment.getActivity()).showUserProfile(enemy.getUserId(), null, null);
		}
	}

	static void showAddFoeDialog(EnemiesFragment fragment) {

		// username input
		EditText usernameInput = new EditText(fragment.getActivity());
		// Text input for a person's name, with the user icon at its start, 4 dp between the icon
		// and the text, and 8 dp FrameLayout margins on every side.
		usernameInput.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		usernameInput.setHint(fragment.getString(R.string.pleaseEnter));
		usernameInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_login, 0, 0, 0);
		usernameInput.setCompoundDrawablePadding(DimensionUtils.dpToPxWithResources(4, fragment.getResources()));
		int marginPx = DimensionUtils.dpToPxWithResources(8, fragment.getResources());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(marginPx, marginPx, marginPx, marginPx);
		usernameInput.setLayoutParams(params);

		// show dialog
		ValmerixDialog dialog = new ValmerixDialog(fragment.getActivity());
		// keepOpen is set. The shown code closes the dialog in onFoeAdded after a foe is
		// added, so empty input or an unknown name leaves it open.
		ValmerixDialog contentDialog = dialog.setContentView(usernameInput);
		contentDialog.keepOpen = true;
		// The OK listener gets both the input and the dialog, so the later steps can read the name
		// and close the dialog.
		contentDialog.setTitle(R.string.addFoeTitle).setMessage(R.string.addFoeMessage).setPositiveButton(R.string.ok, EnemiesInputClickListener.create(fragment, usernameInput, dialog)).show();
	}

	static void submitAddFoe(EnemiesFragment fragment, EditText usernameInput, ValmerixDialog dialog) {
		String username = usernameInput.getText().toString();
		// A non-empty name goes to EnemiesAddFoeRunnable under the activity's runWithProgress with
		// the addingFoe message; an empty one only plays the wiggle animation on the input.
		if (username != null && username.length() != 0) {
			((ValmerixActivity) fragment.getActivity()).runWithProgress(EnemiesAddFoeRunnable.create(fragment, username, dialog), fragment.getString(R.string.addingFoe), true);
		} else {
			// empty input
			usernameInput.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.wrong_input_wiggle));
		}
	}

	static void addFoeByName(EnemiesFragment fragment, String username, ValmerixDialog dialog) {
		// The repository calls run on the calling thread, and only the follow-up step is posted to
		// the main thread. If searchUser returns null, no relation is created and nothing is
		// posted.
		UserManagerSearchUser user = ValmerixRepository.getInstance().searchUser(username);
		if (user != null) {
			ValmerixRepository.getInstance().createUserRelation(user.getUserId());
			TaskExecutor.postToMain(EnemiesFoeAddedRunnable.create(fragment, dialog));
		}
	}

	static void onFoeAdded(EnemiesFragment fragment, ValmerixDialog dialog) {
		// Dismisses the dialog that keepOpen held open, then reloads so the new foe shows without
		// waiting for the next one-minute poll; the reload is skipped if the fragment is paused.
		dialog.dismiss();
		fragment.loadEnemies();
	}

	/**
	 * Grid adapter for enemy entries: it builds or reuses item views and fills them from each
	 * Enemy. As an inner class it uses the enclosing fragment's inflater and activity.
	 */
	final class EnemyAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<AllEnemies.Enemy> {

		/**
		 * Cached child views of one item layout, stored as the view's tag so that recycled views
		 * skip findViewById.
		 */
		final class ViewHolder {

			ValmerixImageView pictureView;
			TextView rankView;
			TextView usernameView;

			TextView channelView;
			ImageView foeMarkerView;

		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// check for reusable view
			if (convertView != null) {
				// A recycled view already carries the ViewHolder set on it by the else branch
				// below.
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = EnemiesFragment.this.getLayoutInflater(null).inflate(R.layout.item_userprofile, null);

				// cache components
				holder.pictureView = (ValmerixImageView) convertView.findViewById(R.id.item_userprofile_picture_imageview);
				holder.rankView = (TextView) convertView.findViewById(R.id.item_userprofile_rank_textview);
				holder.usernameView = (TextView) convertView.findViewById(R.id.item_userprofile_username_textview);
				holder.channelView = (TextView) convertView.findViewById(R.id.item_userprofile_channel_textview);
				holder.foeMarkerView = (ImageView) convertView.findViewById(R.id.item_userprofile_foe_marker_imageview);

				// apply styles
				holder.pictureView.setRoundCornerRadius(ValmerixImageView.DEFAULT_CORNER_RADIUS_DP, true, true, false, false);
				holder.rankView.setTypeface(AvenirFonts.getMedium());
				holder.channelView.setTypeface(AvenirFonts.getMedium());
				holder.usernameView.setTypeface(AvenirFonts.getDemiBold());
				// The foe marker is made visible once, when the view is inflated; getView never
				// hides it.
				holder.foeMarkerView.setVisibility(android.view.View.VISIBLE);

				// update reusable view
				convertView.setTag(holder);
			}

			// update component states
			AllEnemies.Enemy enemy = this.getItem(position);
			holder.usernameView.setText(enemy.getUsername());
			holder.rankView.setText(enemy.getRankTitle());

			// profile picture
			String profileImageUrl = enemy.getProfileImage();
			// Only strings longer than seven characters that start with http go to Picasso, which
			// shows profile_no_image if loading fails; any other value shows the placeholder
			// directly.
			if (profileImageUrl != null && profileImageUrl.length() > 7 && profileImageUrl.startsWith("http")) {
				// load from URL
				Picasso.with(EnemiesFragment.this.getActivity()).load(profileImageUrl).error(R.drawable.profile_no_image).into(holder.pictureView);
			} else {
				// use default
				holder.pictureView.setImageResource(R.drawable.profile_no_image);
			}

			// channel
			if (enemy.getChannelName() != null && enemy.getChannelName().length() > 0 && enemy.getHexColor() != null && enemy.getHexColor().length() > 0) {
				// apply channel data
				int channelColor = (0xFF000000 | Integer.parseInt(enemy.getHexColor(), 16));
				// The OR forces full alpha onto the parsed RGB value: hex 1E90FF parses to
				// 0x1E90FF and becomes 0xFF1E90FF.
				holder.channelView.setBackgroundColor(channelColor);
				holder.channelView.setText(enemy.getChannelName());
				// The channel label shows only when both the name and the colour are non-empty;
				// otherwise GONE takes it out of the layout, which also clears a label left on a
				// recycled view.
				holder.channelView.setVisibility(android.view.View.VISIBLE);
			} else {
				// hide channel view
				holder.channelView.setVisibility(android.view.View.GONE);
			}

			// done
			return convertView;
		}

	}

}
