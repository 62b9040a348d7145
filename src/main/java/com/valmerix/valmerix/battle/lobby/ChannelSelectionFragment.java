/*
 * Shows a swipeable pager of channels or, when the repository reports a usage restriction, a
 * countdown panel with a continue button. onCreateView binds the views, wires the left and right
 * tap areas to step the pager, and sets a negative page margin so neighbouring panels show beside
 * the selected one. Each onResume calls refreshChannels, which hands a check to the activity's
 * runWithProgress and posts the resulting view changes to the main thread, rescheduling itself
 * while no channel list is available. The one countdown timer is shared state guarded by lock and
 * is cancelled on pause. restrictionSkipped is set only by the continue button and is never reset
 * here, so it lasts for this fragment instance.
 */
package com.valmerix.valmerix.battle.lobby;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.model.Channel;
import com.valmerix.valmerix.model.UsageRestricted;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.view.ChannelPagerAdapter;
import com.valmerix.valmerix.view.RotateScalePageTransformer;
import com.valmerix.valmerix.view.SlowViewPagerScroller;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.DimensionUtils;

import java.util.List;
import java.util.Random;

public class ChannelSelectionFragment
    extends Fragment
    implements BackPressHandler
{
    //region Fields
    Button         restrictedContinueButton;
    TextView       hoursCountdownText, minutesCountdownText, secondsCountdownText;
    ImageView      restrictedArrow;
    LinearLayout   channelContainer;
    ScrollView     offlineContainer;
    ViewPager      viewPager;
    ChannelPagerAdapter pagerAdapter;
    /**
     * Guards countDownTimer, which the posted restriction runnable replaces and cancelCountDown
     * clears, so an old timer is always cancelled before the field is overwritten.
     */
    final Object lock           = new Object();
    android.os.CountDownTimer countDownTimer = null;
    /**
     * Once true, refreshChannels no longer reads the restriction and goes straight to loading
     * channels.
     */
    boolean          restrictionSkipped = false;
    //endregion
    
    //region Life cycle events
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_* attributes are not resolved against
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_channel_selection, null);

        ImageView menuImageView = rootView.findViewById(R.id.fragment_channel_selection_panel_menu_imageview);
        TextView  titleTextView = rootView.findViewById(R.id.fragment_channel_selection_panel_textview);
        viewPager = rootView.findViewById(R.id.fragment_channel_selection_viewpager);
        View leftTouchView  = rootView.findViewById(R.id.fragment_channel_selection_left_touch_view);
        View rightTouchView = rootView.findViewById(R.id.fragment_channel_selection_right_touch_view);
        channelContainer = rootView.findViewById(R.id.fragment_channel_selection_channel_container_linearlayout);
        offlineContainer = rootView.findViewById(R.id.fragment_channel_selection_offline_container_scrollview);
        TextView restrictedHoursLabelTextView   = rootView.findViewById(R.id.fragment_channel_selection_restricted_hours_label_textview);
        TextView restrictedMinutesLabelTextView = rootView.findViewById(R.id.fragment_channel_selection_restricted_minutes_label_textview);
        TextView restrictedSecondsLabelTextView = rootView.findViewById(R.id.fragment_channel_selection_restricted_seconds_label_textview);
        restrictedContinueButton = rootView.findViewById(R.id.fragment_channel_selection_restricted_continue_button);
        hoursCountdownText   = rootView.findViewById(R.id.fragment_channel_selection_hours_countdown_textview);
        minutesCountdownText = rootView.findViewById(R.id.fragment_channel_selection_minutes_countdown_textview);
        secondsCountdownText = rootView.findViewById(R.id.fragment_channel_selection_seconds_countdown_textview);
        TextView nextRoundTextView       = rootView.findViewById(R.id.fragment_channel_selection_next_round_textview);
        TextView restrictedHint1TextView = rootView.findViewById(R.id.fragment_channel_selection_restricted_hint_1_textview);
        TextView restrictedHint2TextView = rootView.findViewById(R.id.fragment_channel_selection_restricted_hint_2_textview);
        restrictedArrow  = rootView.findViewById(R.id.fragment_channel_selection_restricted_arrow_imageview);

        titleTextView.setTypeface(AvenirFonts.getDemiBold());
        hoursCountdownText.setTypeface(AvenirFonts.getBold());
        minutesCountdownText.setTypeface(AvenirFonts.getBold());
        secondsCountdownText.setTypeface(AvenirFonts.getBold());
        restrictedHoursLabelTextView.setTypeface(AvenirFonts.getDemiBold());
        restrictedMinutesLabelTextView.setTypeface(AvenirFonts.getDemiBold());
        restrictedSecondsLabelTextView.setTypeface(AvenirFonts.getDemiBold());
        nextRoundTextView.setTypeface(AvenirFonts.getMedium());
        restrictedHint1TextView.setTypeface(AvenirFonts.getMedium());
        restrictedHint2TextView.setTypeface(AvenirFonts.getMedium());
        
        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((ValmerixActivity)getActivity()).slidingMenu.showMenu(true);
            }
        });
        leftTouchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // ViewPager clamps the index, so tapping left on the first page or right on the
                // last does nothing.
                int currentItem = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentItem - 1, true);
            }
        });
        rightTouchView .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                int currentItem = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentItem + 1, true);
            }
        });

        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Starts in the middle of the adapter's range so there are pages to swipe to on both
        // sides.
        viewPager.setCurrentItem(pagerAdapter.getCount() / 2);
        // Keeps five pages on each side alive so neighbours are already laid out when the
        // transformer shows them.
        viewPager.setOffscreenPageLimit(5);

        // Page transformers have no effect before Honeycomb, so none is set there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            viewPager.setPageTransformer(true, new RotateScalePageTransformer());
        }
        // Example: a 1080 px wide screen at density 3 gives 594 px for the panel, 486 px for both
        // sides and 243 px per side. The margin is then (int)(-405.81) = -405, which pulls the
        // pages over each other.
        int selectedPanelWidthPx  = DimensionUtils.dpToPxWithResources(198, getResources());
        int sidePanelsWidthSumPx  = getResources().getDisplayMetrics().widthPixels - selectedPanelWidthPx;
        int sidePanelWidthPx = sidePanelsWidthSumPx / 2;
        viewPager.setPageMargin((int)(-1.67 * sidePanelWidthPx));

        SlowViewPagerScroller.applyTo(getActivity(), viewPager);
        
        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();

        ((ValmerixActivity)getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity)getActivity()).setMenuTouchEnabled(true);

        // Runs on every resume, so the restriction is read again each time the screen comes back.
        refreshChannels();
    }

    final void refreshChannels() {
        ((ValmerixActivity)getActivity()).runWithProgress(new Runnable() {
            @Override
            public final void run() {
                // The runnable may run after the fragment has paused, including when scheduleAsync
                // re-runs it, so it gives up then.
                if (!isResumed())
                    return;

                // True when the restriction panel is being shown; channel loading is then skipped
                // for this pass.
                boolean applied = false;
                if (!restrictionSkipped) {
                    UsageRestricted usageRestricted = ValmerixRepository.getInstance().getUsageRestricted();
                    
                    if (null != usageRestricted  &&  usageRestricted.isUsageRestricted()) {
                        applied = true;
                        final UsageRestricted fUsageRestricted = usageRestricted;
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                // The posted work runs later, so the fragment may have paused
                                // since the check.
                                if (!isResumed())
                                    return;

                                channelContainer.setVisibility(View.GONE);
                                offlineContainer.setVisibility(View.VISIBLE);
                                Animation arrowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.valmerix_restricted_arrow);
                                restrictedArrow.startAnimation(arrowAnimation);
                                restrictedContinueButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View view) {
                                        // Hides the restriction, stops its countdown, sets the
                                        // flag so the next check skips it, and loads channels
                                        // right away.
                                        cancelCountDown();
                                        channelContainer.setVisibility(View.VISIBLE);
                                        offlineContainer.setVisibility(View.GONE);
                                        restrictionSkipped = true;
                                        refreshChannels();
                                    }
                                });
                                // Cancelling first ensures that repeated refreshes never leave two
                                // timers ticking into the same text views.
                                synchronized (lock) {
                                    if (null != countDownTimer)
                                        countDownTimer.cancel();
                                    
                                    countDownTimer = new android.os.CountDownTimer(fUsageRestricted.getSecondsLeft() * 1000, 1000) {
                                        @Override
                                        public void onTick(final long millisUntilFinished) {
                                            // Stops the countdown if the fragment is no longer
                                            // resumed instead of writing into views.
                                            if (!isResumed()) {
                                                cancelCountDown();
                                            }
                                            else {
                                                // Example: 3725000 ms gives 3725 s, shown as 1 hour,
                                                // 2 minutes (62 % 60) and 5 seconds. Hours are not
                                                // reduced modulo 24.
                                                long totalSecondsLeft = millisUntilFinished / 1000;
                                                secondsCountdownText.setText(Long.toString(totalSecondsLeft % 60));
                                                minutesCountdownText.setText(Long.toString( (totalSecondsLeft / 60) % 60));
                                                hoursCountdownText.setText(Long.toString((totalSecondsLeft / 60) / 60) );
                                            }
                                        }
                                        
                                        @Override
                                        public void onFinish() {
                                            // When the time runs out, the restriction is checked
                                            // again, then the finished timer is released from the
                                            // field.
                                            refreshChannels();
                                            cancelCountDown();
                                        }
                                    };
                                    countDownTimer.start();
                                }
                            }
                        });
                    }
                }
                if (!applied) {
                    // A null list means no data yet and triggers the delayed retry; an empty list
                    // still switches to the pager with no channels.
                    final List<Channel> channels = ValmerixRepository.getInstance().getChannels();
                    if (null != channels) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public final void run() {
                                if (!isResumed())
                                    return;
                                
                                offlineContainer.setVisibility(View.GONE);
                                channelContainer.setVisibility(View.VISIBLE);
                                restrictedArrow.clearAnimation();
                                // The adapter's own list is refilled in place, and
                                // notifyDataSetChanged must follow so the pager sees the change.
                                pagerAdapter.channels.clear();
                                if (null != channels  && channels.size() > 0)
                                    pagerAdapter.channels.addAll(channels);
                                pagerAdapter.notifyDataSetChanged();
                                // Animates to channel count times 150, e.g. 4 channels gives item
                                // 600; with no channels it goes to item 0.
                                viewPager.setCurrentItem(pagerAdapter.channels.size() * 150, true);
                            }
                        });
                    }
                    else {
                        // No channels yet: retry this check after a random 3-8 second delay
                        TaskExecutor.scheduleAsync(this, 3000 + new Random(System.currentTimeMillis()).nextInt(5000));
                    }
                }
            }
        }, getString(R.string.checkingAvailability), true);
        // Started as soon as the check is handed off, on every refresh, without waiting for the
        // restriction or channel result.
        TaskExecutor.executeBackground(LoadSettingsRunnable.getInstance());
    }
    
    @Override
    public void onPause() {
        // Cancelled before super.onPause so no tick updates views of a paused fragment.
        cancelCountDown();
        super.onPause();
    }
    
    /**
     * Safe to call repeatedly or with no timer: it cancels any running timer and nulls the field.
     * It is called from the continue button, from onTick, from onFinish and from onPause.
     */
    final void cancelCountDown() {
        synchronized (lock) {
            if (null != countDownTimer)
                countDownTimer.cancel();
            // Clearing the field lets the next restriction panel start without cancelling a stale
            // timer.
            countDownTimer = null;
        }
    }
    
    //endregion
    
    //region Properties
    
    @Override
    public final boolean onBackPressed() {
        ((ValmerixActivity)getActivity()).slidingMenu.showMenu();
        // Opens the sliding menu and reports true to the caller.
        return true;
    }
    
    //endregion
}
