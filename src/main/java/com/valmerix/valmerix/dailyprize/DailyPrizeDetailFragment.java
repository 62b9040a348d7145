/*
 * Shows one daily prize coupon and lets the user open its link in a browser after a yes/no dialog.
 * The coupon is chosen by the "date" and "couponId" arguments. onCreateView binds the views and
 * sets their fonts. onResume starts a background lookup in ValmerixRepository that retries every
 * five seconds until the coupon is found or the fragment pauses, then fills the views on the main
 * thread. The resumed flag, set in onResume and cleared in onPause, is checked on both threads so
 * that neither the retry loop nor the view update runs after the fragment has paused.
 * onBackPressed returns to DailyPrizesFragment with the same date.
 */
package com.valmerix.valmerix.dailyprize;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.ValmerixDialog;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.model.CouponsChannelsListDay;
import com.squareup.picasso.Picasso;

import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.XLog;

public class DailyPrizeDetailFragment extends Fragment implements BackPressHandler {


    /**
     * Hidden when the coupon has no usable product image URL, shown once Picasso has been asked to
     * load one.
     */
    FrameLayout pictureFrame;
    ImageView   pictureView;
    /**
     * Stays hidden behind progressBar until a coupon has been found and bound; both visibilities
     * are swapped together at the end of the main-thread update.
     */
    LinearLayout contentLayout;

    TextView titleText;
    TextView descriptionText;
    TextView channelText;
    ProgressBar progressBar;
    Button linkButton;
    /**
     * Shared between the main thread and the background lookup: the retry loop and the posted UI
     * update both stop doing work as soon as onPause sets this to false.
     */
    boolean resumed = false;


    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_daily_prize_detail, null);
        final ImageView menuImageView =
                (ImageView) view.findViewById(R.id.fragment_daily_prize_detail_panel_menu_imageview);
        this.titleText =
                (TextView) view.findViewById(R.id.fragment_daily_prize_detail_panel_textview);
        this.progressBar =
                (ProgressBar) view.findViewById(R.id.fragment_daily_prize_detail_progressbar);
        this.linkButton =
                (Button) view.findViewById(R.id.fragment_daily_prize_detail_button);
        this.channelText =
                (TextView) view.findViewById(R.id.fragment_daily_prize_detail_channel_textview);
        this.descriptionText =
                (TextView) view.findViewById(R.id.fragment_daily_prize_detail_description_textview);
        this.contentLayout =
                (LinearLayout) view.findViewById(R.id.fragment_daily_prize_detail_linearlayout);
        this.pictureFrame =
                (FrameLayout) view.findViewById(R.id.fragment_daily_prize_detail_picture_framelayout);
        this.pictureView = (ImageView) view.findViewById(R.id.fragment_daily_prize_detail_picture_imageview);

        // We need to setup our TypeFaces
        this.titleText.setTypeface(AvenirFonts.getDemiBold());
        this.linkButton.setTypeface(AvenirFonts.getDemiBold());
        this.channelText.setTypeface(AvenirFonts.getMedium());
        this.channelText.setAllCaps(true);
        this.descriptionText.setTypeface(AvenirFonts.getMedium());

        // The menu icon opens the host activity's sliding menu; the cast requires the fragment to
        // be hosted by a ValmerixActivity.
        menuImageView.setOnClickListener((v) -> ((ValmerixActivity) this.getActivity()).slidingMenu.showMenu(true));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // setup background
        ((ValmerixActivity) this.getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity) this.getActivity()).setMenuTouchEnabled(true);

        this.resumed = true;

        if (this.resumed) {
            // Runs off the main thread because the repository call may block; the same Runnable
            // instance is rescheduled to retry.
            TaskExecutor.executeAsync(new Runnable() {
                @Override
                public final void run() {
                    if (DailyPrizeDetailFragment.this.resumed) {
                        boolean retry = false;
                        CouponsChannelsListDay.Data currentData = null;

                        // Without arguments or without a "date" key, retry stays false, so the
                        // else branch below logs an error once and nothing is rescheduled.
                        if (DailyPrizeDetailFragment.this.getArguments() != null &&
                                DailyPrizeDetailFragment.this.getArguments().containsKey("date")) {
                            final String currentDate = DailyPrizeDetailFragment.this.getArguments().getString("date");
                            // Bundle.getInt yields 0 when "couponId" is absent, so a missing id is
                            // matched against coupons as id 0.
                            final int couponId = DailyPrizeDetailFragment.this.getArguments().getInt("couponId");
                            // A null or empty date skips the lookup and leaves retry false, which
                            // is handled like missing arguments.
                            if (currentDate != null && currentDate.length() > 0) {
                                // Set before the lookup so that both a null list and a list
                                // without the requested id lead to another attempt in five
                                // seconds.
                                retry = true;
                                final CouponsChannelsListDay currentList =
                                        ValmerixRepository.getInstance().getCouponsChannelsListDay(currentDate);
                                if (currentList != null && currentList.getData() != null) {
                                    // Linear scan over the day's coupons; the first entry with a
                                    // matching id wins.
                                    for (final CouponsChannelsListDay.Data data : currentList.getData()) {
                                        if (data.getId() == couponId) {
                                            currentData = data;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (currentData != null) {
                            // Copied into a final local so the main-thread lambda and the dialog
                            // listener can capture it.
                            final CouponsChannelsListDay.Data selected = currentData;
                            TaskExecutor.postToMain(() -> {
                                // Checked again because the posted task may run after onPause; a
                                // paused fragment leaves its views untouched.
                                if (DailyPrizeDetailFragment.this.resumed) {
                                    DailyPrizeDetailFragment.this.titleText.setText(selected.getType().getTitle());
                                    DailyPrizeDetailFragment.this.descriptionText.setText(selected.getType().getDescription());
                                    DailyPrizeDetailFragment.this.channelText.setText(selected.getChannel().getTitle());
                                    // The channel color is a hex string without alpha, which is
                                    // ORed with an opaque alpha, e.g. "1E90FF" parses to 0x1E90FF
                                    // and becomes 0xFF1E90FF.
                                    DailyPrizeDetailFragment.this.channelText.setBackgroundColor(0xFF000000 |
                                            Integer.parseInt(selected.getChannel().getColor(), 16));
                                    final String imageURL = selected.getType().getProductImage();
                                    if (imageURL == null || imageURL.length() <= 7) {
                                        DailyPrizeDetailFragment.this.pictureFrame.setVisibility(View.GONE);
                                    } else {
                                        Picasso.with(DailyPrizeDetailFragment.this.getActivity())
                                                .load(imageURL)
                                                .into(DailyPrizeDetailFragment.this.pictureView);
                                        DailyPrizeDetailFragment.this.pictureFrame.setVisibility(View.VISIBLE);
                                    }
                                    DailyPrizeDetailFragment.this.linkButton.setText(selected.getType().getLinkTitle());
                                    // Tapping the link button only asks for confirmation; the
                                    // browser is opened by the dialog's positive button.
                                    DailyPrizeDetailFragment.this.linkButton.setOnClickListener(v -> {
                                        new ValmerixDialog(DailyPrizeDetailFragment.this.getActivity())
                                                .setPositiveButton(R.string.yes, new View.OnClickListener()
                                                {
                                                    @Override
                                                    public final void onClick(final View view) {
                                                        final String linkUrl = selected.getType().getLinkUrl();
                                                        final String schemePrefix =
                                                                (linkUrl.startsWith("https://") ||
                                                                        linkUrl.startsWith("http://")) ? "" : "http://";
                                                        final Intent browserIntent =
                                                                new Intent(Intent.ACTION_VIEW, Uri.parse(schemePrefix + linkUrl));
                                                        // Hands the ACTION_VIEW intent to whatever app
                                                        // handles web URLs.
                                                        DailyPrizeDetailFragment.this.startActivity(browserIntent);
                                                    }
                                                })
                                                .setNegativeButton(R.string.no)
                                                .setMessage(R.string.openWebsiteText)
                                                .setTitle(R.string.openWebsiteTitle)
                                                .show();
                                    });
                                    // Only reached after every view is bound, so the user never
                                    // sees partly filled content.
                                    DailyPrizeDetailFragment.this.progressBar.setVisibility(View.GONE);
                                    DailyPrizeDetailFragment.this.contentLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            // Retrying only when a date was given: the data for that date may not
                            // be in the repository yet.
                            if (retry) {
                                // try again in 5 seconds
                                TaskExecutor.scheduleAsync(this, 5000);
                            } else {
                                // Reached only when no usable date was passed; no retry is
                                // scheduled, so the progress bar stays visible.
                                XLog.error("Fragment " + DailyPrizeDetailFragment.class.getName() +
                                        " was called without arguments.");
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so any pending retry or posted update sees the fragment as
        // paused.
        this.resumed = false;
        super.onPause();
    }

    @Override
    public final boolean onBackPressed() {
        final Bundle bundle;
        // Passes the date back so that DailyPrizesFragment shows the same day again; without a
        // date it is shown with no arguments.
        if (this.getArguments() != null && this.getArguments().containsKey("date")) {
            final String currentDate = this.getArguments().getString("date");
            bundle = new Bundle();
            bundle.putString("date", currentDate);
        } else {
            bundle = null;
        }

        ((ValmerixActivity) this.getActivity()).showFragment(DailyPrizesFragment.class, bundle);
        // Returning true marks the back press as handled by this fragment.
        return true;
    }

}
