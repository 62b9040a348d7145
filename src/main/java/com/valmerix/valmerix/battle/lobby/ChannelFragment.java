/*
 * Shows the lobby of one channel: a three-page pager (chat, players, battle) with a tab bar kept
 * in step, a sponsor coupon panel fed from the repository's type associations, and a play button
 * whose look follows GameData events from the EventBus. onCreateView builds the views, the sponsor
 * adapter and the three child fragments. onResume restores the shared saved page, registers for
 * events, reloads the coupons on the first resume and may animate the sponsor panel in, then
 * starts a five-second poller for the battle invite count. onPause unregisters, ends the poller
 * through the visible flag and saves the page. The static methods take the fragment as a parameter
 * and act on its views or on the repository.
 */
package com.valmerix.valmerix.battle.lobby;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.PostUsageRestrictedTask;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.answer.GameFragment;
import com.valmerix.valmerix.battle.ValmerixDialog;
import com.valmerix.valmerix.model.Channel;
import com.valmerix.valmerix.model.CheckInInChannel;
import com.valmerix.valmerix.model.GameData;
import com.valmerix.valmerix.model.UsageRestricted;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.XLog;

import java.util.List;

/**
 * Fragment which displays the open channel.
 */
public class ChannelFragment extends Fragment implements BackPressHandler
{
	/**
	 * Saved page position
	 */
	private static int savedPage = 1;
	
	/**
	 * Guards savedPage, which is static and so shared by every instance: onPause writes it and
	 * onResume reads it. Its start value of 1 is the players page, so a first visit opens there
	 * rather than on the chat.
	 */
	private static final Object LOCK = new Object();
	
	/**
	 * Cleared at the end of the first onResume, so the coupon reload and the sponsor panel
	 * animation run once per fragment instance, not on every return to it.
	 */
	private boolean firstResume = true;
	
	// The sponsor panel
	private FrameLayout sponsorLayout;
	// The pager adapter
	private FragmentPagerAdapter pagerAdapter;

	// The view pager
	ViewPager pager;
	
	// The usage time window shown when no ads are running
	UsageRestricted usageRestricted = null;
	// The zoom animation of the play button
	private Animation playButtonAnimation;
	
	// The start button
	private Button playButton;
	TextView inviteBadgeText;
	
	// The last advertising block id, to play the pop up sound once per block
	private int lastBlockId = -1;

	/**
	 * True from onResume to onPause. GameData events are ignored while it is false, and the badge
	 * poller stops at its first run after it turns false.
	 */
	boolean visible = false;

	/**
	 * The badge poller of the latest resume; an older one stops at its next run, so a quick pause
	 * and resume keeps one.
	 */
	private Runnable badgePoller;
	
	/**
	 * Starts PostUsageRestrictedTask off the main thread. Until a UsageRestricted event is
	 * handled, usageRestricted stays null and the no-ads dialog shows its default hours.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		TaskExecutor.executeAsync(PostUsageRestrictedTask.create(ValmerixRepository.getInstance()));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflate the view
		View view = inflater.inflate(R.layout.fragment_channel, null);
		
		// Loaded once and reused; the GameData handler starts it only when the button has no
		// animation, so repeated events do not restart the zoom.
		playButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.valmerix_play_button_zoom);
		
		ImageView menuButton = (ImageView) view.findViewById(R.id.fragment_channel_panel_menu_imageview);
		TextView labelText = (TextView) view.findViewById(R.id.fragment_channel_panel_textview);
		ImageView helpButton = (ImageView) view.findViewById(R.id.fragment_channel_panel_help_imageview);
		helpButton.setOnClickListener(ChannelHelpClickListener.create(this));
		playButton = (Button) view.findViewById(R.id.fragment_channel_play_button);
		TextView adsPlayingHintText = (TextView) view.findViewById(R.id.fragment_channel_ads_playing_hint_textview);
		FrameLayout battleTabLayout = (FrameLayout) view.findViewById(R.id.fragment_channel_tab_battle_framelayout);
		TextView battleTabBarText = (TextView) view.findViewById(R.id.fragment_channel_tab_battle_textview);
		TextView playersTabBarText = (TextView) view.findViewById(R.id.fragment_channel_tab_players_textview);
		TextView chatTabBarText = (TextView) view.findViewById(R.id.fragment_channel_tab_chat_textview);
		inviteBadgeText = (TextView) view.findViewById(R.id.fragment_channel_battle_invite_badge_textview);
		pager = (ViewPager) view.findViewById(R.id.fragment_channel_viewpager);
		CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.fragment_channel_sponsor_circlepagerindicator);
		Button sponsorCloseButton = (Button) view.findViewById(R.id.fragment_channel_sponsor_close_button);
		sponsorLayout = (FrameLayout) view.findViewById(R.id.fragment_channel_sponsor_framelayout);
		TextView sponsorPanelTitleView = (TextView) view.findViewById(R.id.fragment_channel_sponsor_title_textview);
		ViewPager sponsorViewPager = (ViewPager) view.findViewById(R.id.fragment_channel_sponsor_viewpager);
		inviteBadgeText.setTypeface(AvenirFonts.getMedium());
		sponsorCloseButton.setTypeface(AvenirFonts.getDemiBold());
		sponsorPanelTitleView.setTypeface(AvenirFonts.getDemiBold());
		sponsorCloseButton.setOnClickListener(SponsorCloseClickListener.create(this));
		// Any click listener makes the panel clickable, so taps on the panel are taken by it
		// instead of reaching the views beneath.
		sponsorLayout.setOnClickListener(IgnoreClickListener.getInstance());
		
		// Create the sponsor view pager adapter
		pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager())
		{
			// The list is read from the repository when the adapter is made and on each
			// notifyDataSetChanged, so a check-out that clears it can't change the count behind
			// the pager's back. A null list means zero pages.
			private List<CheckInInChannel.TypeAssociation> sponsorCoupons = ValmerixRepository.getInstance().getTypeAssociations();

			@Override
			public int getCount()
			{
				int retValue = 0;
				if (sponsorCoupons != null) retValue = sponsorCoupons.size();
				return retValue;
			}

			@Override
			public Fragment getItem(final int position)
			{
				Fragment retValue = null;
				// Returns null for a position past the end of the list or when there is no list at
				// all.
				if (sponsorCoupons != null && sponsorCoupons.size() > position)
				{
					CheckInInChannel.TypeAssociation coupon = sponsorCoupons.get(position);
					Bundle bundle = new Bundle();
					bundle.putString("name",coupon.getTypeTitle());
					bundle.putString("description",coupon.getTypeSubtitle());
					bundle.putString("picture",coupon.getTypeProductImage());
					bundle.putString("url",coupon.getTypeLinkUrl());
					retValue = new SponsorCouponFragment();
					retValue.setArguments(bundle);
				}
				return retValue;
			}
			
			@Override
			public void notifyDataSetChanged()
			{
				// The list is reread before super.notifyDataSetChanged(), so the pager asks
				// getCount() against the new list. The indicator shows only with two or more
				// pages: with one coupon it is invisible.
				sponsorCoupons = ValmerixRepository.getInstance().getTypeAssociations();
				super.notifyDataSetChanged();
				if (getCount() > 1) indicator.setVisibility(View.VISIBLE);
				else indicator.setVisibility(View.INVISIBLE);
			}
		};
		sponsorViewPager.setAdapter(pagerAdapter);
	    indicator.setViewPager(sponsorViewPager);
	    
		labelText.setTypeface(AvenirFonts.getDemiBold());
		chatTabBarText.setTypeface(AvenirFonts.getDemiBold());
		battleTabBarText.setTypeface(AvenirFonts.getDemiBold());
		playersTabBarText.setTypeface(AvenirFonts.getDemiBold());
		adsPlayingHintText.setTypeface(AvenirFonts.getMedium());
		playButton.setTypeface(AvenirFonts.getDemiBold());
		
		// Connect all click listeners
		menuButton.setOnClickListener(MenuClickListener.create(this));
		playButton.setOnClickListener(PlayClickListener.create(this));
		chatTabBarText.setOnClickListener(ChatTabClickListener.create(this));
	    playersTabBarText.setOnClickListener(PlayersTabClickListener.create(this));
	    battleTabBarText.setOnClickListener(BattleTabClickListener.create(this));

		
		// Make tabs and page indexes synchronized
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Exactly one tab is highlighted for positions 0 to 2, and resource 0 clears the
				// others. The battle highlight goes on its frame layout, not on the text view as
				// for chat and players.
				if (position == 0)
				{
					chatTabBarText.setBackgroundResource(R.drawable.background_channel_tab_bar);
				} else
				{
					chatTabBarText.setBackgroundResource(0);
				}

				if (position == 1)
				{
					playersTabBarText.setBackgroundResource(R.drawable.background_channel_tab_bar);
				} else
				{
					playersTabBarText.setBackgroundResource(0);
				}
				
				if (position == 2)
				{
					battleTabLayout.setBackgroundResource(R.drawable.background_channel_tab_bar);
				} else
				{
					battleTabLayout.setBackgroundResource(0);
				}
			}
			
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}
			
			public void onPageScrollStateChanged(int state)
			{
			}
		});
		
		// A limit of 3 is more than the two neighbours a three-page pager can have, so all child
		// pages stay created while the user swipes between them.
		pager.setOffscreenPageLimit(3);
		
		final int channelId;
		// With arguments, a missing channelId key gives -1; without arguments, the repository's
		// current channel is used. The id goes to the chat as chatId with isChannelMode set, and
		// to the other two pages as channelId.
		if (getArguments() != null)
		{
			channelId = getArguments().getInt("channelId", -1);
		} else
		{
			channelId = ValmerixRepository.getInstance().getCurrentChannelId();
		}
		
		final BattleChatFragment chatFragment = new BattleChatFragment();
		Bundle args = new Bundle();
		args.putBoolean("isChannelMode", true);
		args.putInt("chatId", channelId);
		chatFragment.setArguments(args);
		
		final ChannelPlayerListFragment playerListFragment = new ChannelPlayerListFragment();
		args = new Bundle();
		args.putInt("channelId", channelId);
		playerListFragment.setArguments(args);
		
		final BattleChannelFragment battleChannelFragment = new BattleChannelFragment();
		args = new Bundle();
		args.putInt("channelId", channelId);
		battleChannelFragment.setArguments(args);
		
		// The three fragments are made once above and returned from getItem; FragmentPagerAdapter
		// calls getItem only for a page it has not already added to the child fragment manager. An
		// index outside 0 to 2 gives null.
		final FragmentPagerAdapter adapter = new FragmentPagerAdapter(this.getChildFragmentManager())
		{
			@Override
			public Fragment getItem(int index)
			{
				if (index == 0)
				{
					return chatFragment;
				} else if (index == 1)
				{
					return playerListFragment;
				} else if (index == 2)
				{
					return battleChannelFragment;
				} else
				{
					return null;
				}
			}
			
			@Override
			public int getCount()
			{
				return 3;
			}
		};
		
		// Set the view pager adapter
		pager.setAdapter(adapter);
		// The channel title reaches labelText asynchronously; until then the label keeps the text
		// from the layout.
		TaskExecutor.executeAsync(InitTextRunnable.create(this, labelText));
		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume()
	{	
		super.onResume();
		
        ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
		((ValmerixActivity) getActivity()).setMenuTouchEnabled(true);
		
		// While this fragment is shown, the soft keyboard pans the window instead of resizing it.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		// Restores the page that was open at the last pause of any ChannelFragment, since
		// savedPage is static.
		synchronized(LOCK)
		{
			pager.setCurrentItem(savedPage);
		}
		visible = true;

		// The EventBus should handle all game data changes
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) playButton.setAlpha((float) 0.35);
		// The play button starts dimmed to 0.35 and only a GameData event for a running game
		// brightens it. Events are delivered only between this registration and the unregister in
		// onPause.
		EventBus.getDefault().register(this);
		
		if (firstResume)
		{
			// Rereads the coupons from the repository, which may have changed since onCreateView,
			// and updates the indicator.
			pagerAdapter.notifyDataSetChanged();
			
			if (ValmerixRepository.getInstance().getTypeAssociations() != null &&
					ValmerixRepository.getInstance().getTypeAssociations().size() > 0)
			{
				ValmerixRepository repository =  ValmerixRepository.getInstance();
				boolean mustAnimate = false;
				// The checkedIn flag is consumed here, so the panel animates once per check-in.
				// With no coupons this block is skipped and the flag stays set.
				if (repository.checkedIn)
				{
					repository.checkedIn = false;
					mustAnimate = true;
				}

				// Scales from 70% to 100% about the panel's centre with a bounce over 600 ms,
				// while fading from half to full opacity over 400 ms. AnimationSet(false) lets
				// each part keep its own interpolator.
				if (mustAnimate && sponsorLayout.getVisibility() != View.VISIBLE)
				{
					sponsorLayout.setVisibility(View.VISIBLE);
					
					AnimationSet scaleAlphaAnimation = new AnimationSet(false);
					ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(600);
					scaleAnimation.setInterpolator(new BounceInterpolator());
					scaleAlphaAnimation.addAnimation(scaleAnimation);
					AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
					alphaAnimation.setDuration(400);
					scaleAlphaAnimation.addAnimation(alphaAnimation);
					
					sponsorLayout.startAnimation(scaleAlphaAnimation);
				}
			}

			firstResume = false;
		}
		if (visible)
		{
			// The field is assigned before scheduling, so a poller still queued from an earlier
			// resume finds badgePoller != this and stops. The first count is read after 5000 ms,
			// and the poller then reschedules itself every 5000 ms.
			TaskExecutor.scheduleAsync(badgePoller = new Runnable()
			{
				@Override
				public void run()
				{
					if (visible && badgePoller == this)
					{
						int requestCount = -1;
						try
						{
							// The count stays -1 when the query throws, and -1 is still posted to
							// the badge. The badge view is changed only through the runnable
							// posted to the main thread.
							requestCount = ValmerixRepository.getInstance().getBattleRequestCount();
						} catch (Throwable e)
						{
							XLog.logException(e);
						}
						TaskExecutor.postToMain(new InviteBadgeCountRunnable(ChannelFragment.this, requestCount));
						TaskExecutor.scheduleAsync(this, 5000);
					}
				}
			}, 5000);
		}
		
		TaskExecutor.executeBackground(ResetRunnable.getInstance());
	}
	
	@Override
	public void onPause()
	{
		// Unregistering first stops further events, and clearing visible ends the poller at its
		// next run. The page is saved under LOCK so the next onResume of any instance can restore
		// it.
		EventBus.getDefault().unregister(this);
		visible = false;
		synchronized(LOCK)
		{
			savedPage = pager.getCurrentItem();
		}
		super.onPause();
	}
	
	// Hides the sponsor panel if shown, otherwise opens the menu
	@Override
	public final boolean onBackPressed()
	{
		// Always consumes the back press: an open sponsor panel is hidden, otherwise the sliding
		// menu is shown.
		if (sponsorLayout.getVisibility() == View.VISIBLE)
		{
			hideSponsorPanel();
		} else
		{
			// Show the navigation
			((ValmerixActivity) getActivity()).slidingMenu.showMenu();
		}
		
		return true;
	}

	/**
	* Called by the EventBus on the main thread.
	*/
	public void onEventMainThread(GameData gameData)
	{
		// While the game runs, the button goes to full opacity, the zoom starts if none is
		// running, and the pop-up sound plays once per advertising block. lastBlockId starts at -1
		// and keeps its value across pauses, so returning during the same block plays no sound
		// again.
		if (visible)
		{
			if (gameData.isGameRunning())
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) playButton.setAlpha((float) 1.0);

				if (playButton.getAnimation() == null)
				playButton.startAnimation(playButtonAnimation);
				
				if (lastBlockId != gameData.getAdvertisingBlockId())
				{
					((ValmerixActivity) getActivity()).playSound(R.raw.brand_selection_pops_up);
					lastBlockId = gameData.getAdvertisingBlockId();
				}
			} else
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) playButton.setAlpha((float) 0.35);
				if (playButton.getAnimation() != null) playButton.clearAnimation();
			}
		}
	}

	final void hideSponsorPanel()
	{
		if (sponsorLayout.getVisibility() == View.VISIBLE)
		{
			// Starts a 400 ms fade and sets the panel GONE at once; on a panel that is not visible
			// the method does nothing.
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation.setDuration(400);
			alphaAnimation.setInterpolator(new DecelerateInterpolator());
			sponsorLayout.startAnimation(alphaAnimation);
			sponsorLayout.setVisibility(View.GONE);
		}
	}

	public void onEventMainThread(UsageRestricted event)
	{
		// A null event is ignored, so the last non-null usage window is kept.
		if (event != null) usageRestricted = event;
	}

	/**
	 * Opens the menu with showMenu(true), while onBackPressed calls showMenu() with no argument.
	 */
	static void openMenu(ChannelFragment fragment)
	{
		((ValmerixActivity) fragment.getActivity()).slidingMenu.showMenu(true);
	}

	// Starts the game if one is running, otherwise tells the user when ads are running
	static void onPlayButtonClicked(ChannelFragment fragment)
	{
		// Uses the repository's game data, not the last event. The fragment's arguments, including
		// any channelId, are passed on to GameFragment.
		GameData gameData = ValmerixRepository.getInstance().getGameData();
		// A running game opens GameFragment, which slides in from the bottom. Otherwise a dialog
		// shows the usage hours.
		if (gameData != null && gameData.isGameRunning())
		{
			((ValmerixActivity) fragment.getActivity()).playSound(R.raw.start_guessing_button_pressed);
			((ValmerixActivity) fragment.getActivity()).showFragmentDelayed(GameFragment.class, fragment.getArguments(), R.anim.slide_bottom_in,
					R.anim.alpha_out, false, R.anim.alpha_in, R.anim.alpha_out);
		} else
		{
			// Each default is replaced separately: if getUsageStartString succeeds and
			// getUsageEndString throws, the dialog shows the new start with the default end,
			// 22:00.
			String usageStart = "18:00";
			String usageEnd = "22:00";
			try
			{
				UsageRestricted usageRestricted = fragment.usageRestricted;
				if (usageRestricted != null)
				{
					usageStart = usageRestricted.getUsageStartString();
					usageEnd = usageRestricted.getUsageEndString();
				}
			} catch (Exception e)
			{
				XLog.logException(e);
			}
			// The start and end strings fill the two arguments of noAdsRunningText.
			new ValmerixDialog(fragment.getActivity()).setTitle(R.string.noAdsRunningTitle)
					.setMessage(fragment.getString(R.string.noAdsRunningText, usageStart, usageEnd)).setPositiveButton(R.string.ok, null).show();
		}
	}

	static void showChatPage(ChannelFragment fragment)
	{
		// A smooth scroll to the chat page; onPageSelected then moves the tab highlight. The two
		// methods below do the same for pages 1 and 2.
		fragment.pager.setCurrentItem(0, true);
	}

	static void showPlayersPage(ChannelFragment fragment)
	{
		fragment.pager.setCurrentItem(1, true);
	}

	static void showBattlePage(ChannelFragment fragment)
	{
		fragment.pager.setCurrentItem(2, true);
	}

	static void loadChannelTitle(ChannelFragment fragment, TextView labelText)
	{
		// Uses the repository's current channel, not the channelId from the fragment's arguments.
		int channelId = ValmerixRepository.getInstance().getCurrentChannelId();
		Channel channel = ValmerixRepository.getInstance().getChannel(channelId);
		// A negative id means no current channel, and the label is left unchanged, as it is for a
		// channel that could not be loaded. The update itself is posted to the main thread.
		if (channelId >= 0 && channel != null)
		{
			TaskExecutor.postToMain(ChannelTextRunnable.create(fragment, labelText, channel));
		}
	}

	static void resetRepository()
	{
		ValmerixRepository.getInstance().reset();
	}

	static void showChannelTitle(ChannelFragment fragment, TextView labelText, Channel channel)
	{
		// The title is upper-cased before it goes into yourePlayingOn. This sets a view's text, so
		// it must run on the main thread.
		labelText.setText(fragment.getString(R.string.yourePlayingOn, channel.getTitle().toUpperCase()));
	}

	// Intentionally empty
	static void ignoreClick()
	{
	}
}
