/*
 * Lists the prize coupons of one day, given by the "date" argument, and opens
 * DailyPrizeDetailFragment for a tapped row. onCreateView builds the list with a spacer header and
 * a fade-in wrapper around the row adapter. It also passes the date and the coupon id on to the
 * detail screen. onResume loads the day's list in the background, retrying every five seconds
 * while the fragment is resumed. It then posts a DailyPrizesRefresh that gets this fragment and
 * the loaded list onto the main thread. The resumed flag, cleared in onPause, stops that retry
 * loop. A back press goes to DailyPrizesListFragment.
 */
package com.valmerix.valmerix.dailyprize;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.model.CouponsChannelsListDay;
import com.valmerix.valmerix.view.AutoScalingTextView;
import com.valmerix.valmerix.view.ValmerixImageView;
import com.squareup.picasso.Picasso;

import de.rensalio.android.framework.util.DimensionUtils;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.XLog;

public class DailyPrizesFragment extends Fragment implements BackPressHandler {


    ListView prizeList;
    TextView titleText;
    ProgressBar progressBar;
    /**
     * Holds the day's coupons; item clicks read from this adapter, not from the wrapping animation
     * adapter, so list positions must be shifted past the header.
     */
    ArrayAdapter<CouponsChannelsListDay.Data> adapter;
    /**
     * Shared between the main thread and the background load; onPause sets it to false to end the
     * retry loop.
     */
    boolean resumed = false;


    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_daily_prizes, null);
        this.prizeList = (ListView) view.findViewById(R.id.fragment_daily_prizes_listview);
        final ImageView menuImageView =
                (ImageView) view.findViewById(R.id.fragment_daily_prizes_panel_menu_imageview);
        this.titleText =
                (TextView) view.findViewById(R.id.fragment_daily_prizes_panel_textview);
        this.progressBar =
                (ProgressBar) view.findViewById(R.id.fragment_daily_prizes_progressbar);

        // We need to setup our TypeFaces
        this.titleText.setTypeface(AvenirFonts.getDemiBold());

        // The cast requires the fragment to be hosted by a ValmerixActivity, whose sliding menu
        // the icon opens.
        menuImageView.setOnClickListener((v) -> ((ValmerixActivity) this.getActivity()).slidingMenu.showMenu(true));

        // add dummy header view
        final View headerView = new View(this.getActivity());
        // The spacer is 40 dp tall, converted to pixels for the current screen density.
        headerView.setMinimumHeight(DimensionUtils.dpToPxWithResources(40, this.getResources()));
        // Added as not selectable, so it does not act as a list item, and added before setAdapter,
        // which older Android versions require for header views.
        this.prizeList.addHeaderView(headerView, null, false);

        this.adapter =
                new ArrayAdapter<CouponsChannelsListDay.Data>() {

                    @Override
                    public final View getView(
                            final int position,
                            View convertView,
                            final ViewGroup parent)
                    {
                        final ViewHolder holder;
                        // A recycled row already carries its ViewHolder as tag; only new rows are
                        // inflated and have their child views looked up.
                        if (convertView != null) {
                            holder = (ViewHolder) convertView.getTag();
                        } else {
                            holder = new ViewHolder();
                            final View rowView =
                                    DailyPrizesFragment.this
                                            .getLayoutInflater(null)
                                            .inflate(R.layout.listitem_prize_daily_detail, null);
                            holder.channelText =
                                    (TextView) rowView.findViewById(R.id.listitem_prize_daily_detail_channel_textview);
                            holder.productText =
                                    (AutoScalingTextView) rowView.findViewById(R.id.listitem_prize_daily_detail_product_textview);
                            holder.imageView =
                                    (ValmerixImageView) rowView.findViewById(R.id.listitem_prize_daily_detail_spotgunimageview);

                            // Fonts and corner rounding are set once per inflated row, not on
                            // every rebind.
                            holder.channelText.setTypeface(AvenirFonts.getMedium());
                            holder.productText.setTypeface(AvenirFonts.getDemiBold());
                            holder.imageView.setRoundCornerRadius(4, true, false, true, false);

                            rowView.setTag(holder);
                            convertView = rowView;
                        }

                        // Now setup data
                        final CouponsChannelsListDay.Data entry = this.getItem(position);
                        holder.channelText.setText(entry.getChannel().getTitle());
                        // Starts as opaque black; a parsable hex color is ORed in, e.g. "FF0000"
                        // gives 0xFFFF0000.
                        int color = 0xFF000000;
                        try {
                            color |= Integer.parseInt(entry.getChannel().getColor(), 16);
                        } catch (final Exception ex) {
                            XLog.logException(ex);
                        }
                        holder.channelText.setBackgroundColor(color);
                        holder.productText.setText(entry.getType().getTitle());
                        // We also need the picture
                        final String imageUrl = entry.getType().getProductImage();
                        if (imageUrl == null || imageUrl.length() <= 7) {
                            holder.imageView.setImageResource(R.color.paletteWhite);
                        } else {
                            Picasso
                                    .with(DailyPrizesFragment.this.getActivity())
                                    .load(imageUrl)
                                    .error(R.color.paletteWhite)
                                    .into(holder.imageView);
                        }
                        return convertView;
                    }

                    // Caches the row's child views so that rebinding a recycled row needs no
                    // findViewById calls.
                    final class ViewHolder {
                        TextView channelText;
                        AutoScalingTextView productText;
                        ValmerixImageView imageView;
                    }

                };

        // Wraps the row adapter so that rows fade in as they appear.
        final com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter animationAdapter =
                new com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter(this.adapter);

        // The animation adapter needs the list it animates before it is set as the list's adapter.
        animationAdapter.setAbsListView(this.prizeList);

        this.prizeList
                .setOnItemClickListener((parent, itemView, position, id) -> {
                    // we need to decrement by 1 because we added a header view
                    final int adjustedIndex = position - 1;
                    // Guards against positions past the adapter's entries.
                    if (adjustedIndex < this.adapter.getCount()) {
                        final CouponsChannelsListDay.Data selected = this.adapter.getItem(adjustedIndex);
                        if (selected != null) {
                            // Without arguments the date is null and is still put into the bundle.
                            final String currentDate =
                                    DailyPrizesFragment.this.getArguments() != null
                                            ? DailyPrizesFragment.this.getArguments().getString("date")
                                            : null;
                            final Bundle bundle = new Bundle();
                            bundle.putString("date", currentDate);
                            bundle.putInt("couponId", selected.getId());

                            ((ValmerixActivity) this.getActivity())
                                    .showFragment(DailyPrizeDetailFragment.class, bundle, R.anim.slide_right_in,
                                            R.anim.slide_left_out);
                        }

                    }
                });

        // The list gets the animation wrapper, which draws its rows through the row adapter.
        this.prizeList.setAdapter(animationAdapter);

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
            TaskExecutor.executeAsync(new Runnable() {
                @Override
                public final void run() {
                    // Checked on every run, including retries, so the loop ends once the fragment
                    // pauses.
                    if (DailyPrizesFragment.this.resumed) {
                        boolean retry = false;
                        CouponsChannelsListDay currentList = null;
                        // Without arguments or without a "date" key, retry stays false and only an
                        // error is logged.
                        if (DailyPrizesFragment.this.getArguments() != null &&
                                DailyPrizesFragment.this.getArguments().containsKey("date"))
                        {
                            final String currentDate = DailyPrizesFragment.this.getArguments().getString("date");
                            if (currentDate != null && currentDate.length() > 0) {
                                // Set before the repository call so that a null result leads to
                                // another attempt.
                                retry = true;
                                // A null result means no list for this date was available; it is
                                // retried below.
                                currentList =
                                        ValmerixRepository.getInstance().getCouponsChannelsListDay(currentDate);
                            }
                        }
                        if (currentList != null) {
                            // The list is handed together with this fragment to
                            // DailyPrizesRefresh, posted to the main thread.
                            TaskExecutor.postToMain(new DailyPrizesRefresh(DailyPrizesFragment.this, currentList));
                        } else {
                            if (retry) {
                                // try again in 5 seconds
                                TaskExecutor.scheduleAsync(this, 5000);
                            } else {
                                XLog.error("Fragment " + DailyPrizesFragment.class.getName() +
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
        // Cleared before super.onPause so pending background work sees the fragment as paused.
        this.resumed = false;
        super.onPause();
    }

    @Override
    public final boolean onBackPressed() {
        ((ValmerixActivity) this.getActivity())
                .showFragment(DailyPrizesListFragment.class, null);
        // Returning true marks the back press as handled.
        return true;
    }
}
