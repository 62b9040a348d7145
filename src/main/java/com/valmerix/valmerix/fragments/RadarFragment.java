/*
 * Builds the radar screen: a two-page ViewPager holding a today list and an all list of
 * notification events, with tab labels that follow the pages. Each resume computes the start of
 * the local day and loads history page 1, and scrolling near the end of a list while its spinner
 * footer is visible loads the next page. Loads run through TaskExecutor in the background, retry
 * after a delay when the repository returns null, and post a HistoryLoadedRunnable that fills the
 * two EventAdapters on the main thread. resumed, currentPage and todayStart are shared with that
 * runnable.
 */
package com.valmerix.valmerix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.valmerix.valmerix.view.ViewPagerAdapter;
import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.model.NotificationsHistory;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.squareup.picasso.Picasso;
import de.rensalio.android.framework.util.ColorUtils;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.XLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows the notification history in two pager pages that load more pages as the user scrolls.
 * onBackPressed opens the sliding menu instead.
 */
public class RadarFragment extends Fragment implements BackPressHandler {

    /**
     * Static, so the selected pager page outlives this fragment instance and is restored by the
     * next one on resume.
     */
    private static final Object pageLock = new Object();
    /**
     * 0 selects the today list until a first onPause records another page.
     */
    private static       int    savedPage = 0;

    /**
     * progressLayout is hidden once a page is applied. Each footer holds a spinner whose
     * visibility decides whether its list may load more pages.
     */
    FrameLayout progressLayout;
    FrameLayout todayListFooter;
    FrameLayout allListFooter;

    EventAdapter todayAdapter;
    EventAdapter allAdapter;

    ViewPager pager;

    /**
     * Guards currentPage and todayStart, which are written both by the background loader and on
     * the main thread.
     */
    final Object timeLock = new Object();

    /**
     * Highest page number applied to the adapters; 0 means nothing has been shown since the last
     * reset. A non-reset load asks for currentPage + 1.
     */
    int  currentPage = 0;
    /**
     * Local midnight in epoch seconds, the same unit as event creation times; -1 until the first
     * reset load.
     */
    long todayStart = -1;

    /**
     * True only between onResume and onPause. It is checked before a load starts, inside the
     * background task and again in HistoryLoadedRunnable, so late results are not applied to a
     * paused screen.
     */
    boolean resumed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View                view           = inflater.inflate(R.layout.fragment_radar, null);
        ImageView           menu           = (ImageView)view.findViewById(R.id.fragment_radar_panel_menu_imageview);
        TextView            panel          = (TextView)view.findViewById(R.id.fragment_radar_panel_textview);
        progressLayout = (FrameLayout)view.findViewById(R.id.fragment_radar_progress_framelayout);

        final TextView allTab   = (TextView)view.findViewById(R.id.fragment_radar_tab_all_textview);
        final TextView todayTab = (TextView)view.findViewById(R.id.fragment_radar_tab_today_textview);

        pager = (ViewPager)view.findViewById(R.id.fragment_radar_viewpager);

        panel.setTypeface(AvenirFonts.getDemiBold());
        allTab.setTypeface(AvenirFonts.getMedium());
        todayTab.setTypeface(AvenirFonts.getMedium());

        // Tab and menu taps go through small listener classes that keep a reference to this
        // fragment and act on its pager.
        allTab.setOnClickListener(AllTabClickListener.create(this));
        todayTab.setOnClickListener(TodayTabClickListener.create(this));
        menu.setOnClickListener(RadarMenuClickListener.create(this));

        // The lists are built in code, so the pager adapter below can return these exact instances
        // for its two positions.
        final ListView todayList = new ListView(getActivity());
        todayList.setSelector(R.drawable.transcluent);
        todayList.setDivider(getResources().getDrawable(R.drawable.transcluent));

        final ListView allList = new ListView(getActivity());
        allList.setSelector(R.drawable.transcluent);
        allList.setDivider(getResources().getDrawable(R.drawable.transcluent));

        // Exactly two pages: position 0 is todayList and position 1 is allList. Any other position
        // logs an error and returns null.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public View getView(int position) {
                View res = null;

                if (position == 0) {
                    res = todayList;
                } else if (position == 1) {
                    res = allList;
                } else {
                    XLog.error("Invalid viewPagerAdapter position: "+position);
                }

                return res;
            }
        };

        pager.setAdapter(viewPagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Shows the selected tab in lime green and the other in white; page changes made
                // by the tab listeners also arrive here.
                if (position == 0) {
                    todayTab.setTextColor(getResources().getColor(R.color.paletteLimeGreen));
                    allTab.setTextColor(getResources().getColor(R.color.paletteWhite));
                } else if (position == 1) {
                    todayTab.setTextColor(getResources().getColor(R.color.paletteWhite));
                    allTab.setTextColor(getResources().getColor(R.color.paletteLimeGreen));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Each list gets a spinner footer. While it is visible the list keeps paging, and
        // HistoryLoadedRunnable hides it when no more events are expected.
        todayListFooter = new FrameLayout(getActivity());
        ProgressBar todayPb = new ProgressBar(getActivity());
        todayPb.setIndeterminate(true);
        todayPb.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.progress_spinner));
        todayListFooter.addView(todayPb);
        todayList.addFooterView(todayListFooter);

        allListFooter = new FrameLayout(getActivity());
        ProgressBar allPb = new ProgressBar(getActivity());
        allPb.setIndeterminate(true);
        allPb.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.progress_spinner));
        allListFooter.addView(allPb);
        allList.addFooterView(allListFooter);

        // Each EventAdapter is wrapped in an AlphaInAnimationAdapter that is bound to its list.
        // The list is given the wrapper, while loads add events to the inner adapter.
        todayAdapter = new EventAdapter(getActivity());
        com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter todayAnimAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter(todayAdapter);
        todayAnimAdapter.setAbsListView(todayList);
        todayList.setAdapter(todayAnimAdapter);

        allAdapter = new EventAdapter(getActivity());
        com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter allAnimAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter(allAdapter);
        allAnimAdapter.setAbsListView(allList);
        allList.setAdapter(allAnimAdapter);

        // Loads the next page once the end of the list is reached while its loading footer is still shown
        todayList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer row, so this fires once the last event row is
                // visible. Example: 20 events plus the footer give 21; first 15 with 5 visible
                // gives 20 >= 20. It fires on every scroll callback in that state, so repeated
                // loads of one page happen and are filtered by page number.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1 && todayListFooter.getVisibility() == View.VISIBLE) {
                    loadHistory(false);
                }
            }
        });

        allList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same trigger rule as the today list, gated on this list's own footer.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1 && allListFooter.getVisibility() == View.VISIBLE) {
                    loadHistory(false);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ValmerixActivity)getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity)getActivity()).setMenuTouchEnabled(true);
        // Must be set before loadHistory, which does nothing while resumed is false.
        resumed = true;
        // Every resume reloads from page 1 and recomputes todayStart, so the today list follows
        // the current day.
        loadHistory(true);
        synchronized (pageLock) {
            // Restores the page recorded by the last onPause of any RadarFragment instance.
            pager.setCurrentItem(savedPage);
        }
    }

    @Override
    public void onPause() {
        // Cleared first so that queued loads and results stop applying to this screen.
        resumed = false;
        synchronized (pageLock) {
            savedPage = pager.getCurrentItem();
        }
        super.onPause();
    }

    /**
     * With reset true it starts over at page 1 and shows both footers again; with false it asks
     * for the page after currentPage. Does nothing unless resumed.
     */
    private void loadHistory(final boolean reset) {
        if (resumed) {

            if (reset) {
                // Start of the current day in seconds
                synchronized (timeLock) {
                    Calendar cal = Calendar.getInstance();
                    // Setting HOUR_OF_DAY to 0 and clearing AM_PM and the smaller fields moves the
                    // calendar to 00:00:00.000 of today in the default time zone.
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.clear(Calendar.AM_PM);
                    cal.clear(Calendar.MINUTE);
                    cal.clear(Calendar.SECOND);
                    cal.clear(Calendar.MILLISECOND);
                    todayStart = cal.getTimeInMillis() / 1000;
                }
                // The footers are shown again because an earlier empty page may have hidden them;
                // otherwise scrolling could never load more.
                allListFooter.setVisibility(View.VISIBLE);
                todayListFooter.setVisibility(View.VISIBLE);
            }

            TaskExecutor.executeAsync(new Runnable() {
                @Override
                public void run() {

                    // Checked again on the background thread, because the fragment may have paused
                    // since the task was queued or since the last retry.
                    if (resumed) {
                        int pageToLoad;

                        synchronized (timeLock) {
                            // Resetting currentPage here, under the lock, lets page 1 pass the
                            // newer-page check in HistoryLoadedRunnable even after later pages
                            // were shown.
                            if (reset) {
                                pageToLoad = 1;
                                currentPage = 0;
                            } else {
                                // currentPage only advances when a result is applied on the main
                                // thread, so repeated scroll triggers before then all request the
                                // same page.
                                pageToLoad = currentPage + 1;
                            }
                        }

                        // A blocking repository call; a null result counts as a failed load.
                        NotificationsHistory notificationsHistory = ValmerixRepository.getInstance().getNotificationsHistory(pageToLoad);

                        // On null, this same runnable is rescheduled with a delay of 5000 and
                        // keeps its reset value, so a failed reset load retries as a reset.
                        if (notificationsHistory != null) {
                            // The page number travels with the result, so HistoryLoadedRunnable
                            // can compare it with currentPage.
                            TaskExecutor.postToMain(new HistoryLoadedRunnable(RadarFragment.this, pageToLoad, notificationsHistory));
                        } else {
                            // Retry later
                            TaskExecutor.scheduleAsync(this, 5000);
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the sliding menu and always returns true. Assumes the host is a ValmerixActivity.
     */
    @Override
    public final boolean onBackPressed() {
        ((ValmerixActivity)getActivity()).slidingMenu.showMenu();
        return(true);
    }

    /**
     * Renders one NotificationsHistory.Event per row: a remote icon, the text with matching words
     * highlighted, and a time followed by a highlighted date. Rows are recycled through a
     * ViewHolder stored as the view's tag.
     */
    final class EventAdapter extends ArrayAdapter<NotificationsHistory.Event> {

        /**
         * These tags wrap highlighted text, and Html.fromHtml turns them into colored spans.
         */
        private final String                closeFontTag;
        private final String                highlightOpenTag;
        private final SimpleDateFormat      timeFormat;
        private final SimpleDateFormat      dateFormat;

        public EventAdapter(Context context) {
            this.closeFontTag = "</font>";
            // The lime green palette color is turned into a hex string once here, so getView needs
            // no resources for it.
            this.highlightOpenTag = "<font color=\"#"+ColorUtils.toHexColor(context.getResources().getColor(R.color.paletteLimeGreen))+"\">";
            // Both formats use the default locale and time zone.
            this.timeFormat = new SimpleDateFormat("HH:mm");
            this.dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A convertView without a ViewHolder tag is not reused, and a new row is inflated.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder)convertView.getTag();
            } else {
                holder = new ViewHolder();
                // getLayoutInflater belongs to the outer fragment, since this adapter is an inner
                // class.
                convertView = getLayoutInflater(null).inflate(R.layout.listitem_radar_entry, null);
                holder.iconView = (ImageView)convertView.findViewById(R.id.listitem_radar_entry_imageview);
                holder.titleView = (TextView)convertView.findViewById(R.id.listitem_radar_entry_title_textview);
                holder.timestampView = (TextView)convertView.findViewById(R.id.listitem_radar_entry_timestamp_textview);
                holder.titleView.setTypeface(AvenirFonts.getMedium());
                holder.timestampView.setTypeface(AvenirFonts.getMedium());
                convertView.setTag(holder);
            }

            NotificationsHistory.Event event = getItem(position);
            String image = event.getImage();

            // Only strings that start with http and are longer than 7 characters go to Picasso.
            // Otherwise the icon is cleared, so a recycled row does not keep the previous event's
            // image.
            if (image != null && image.length() > 7 && image.startsWith("http")) {
                Picasso.with(getActivity()).load(image).into(holder.iconView);
            } else {
                holder.iconView.setImageDrawable(null);
            }

            if (event.getCustomPayload() != null && event.getCustomPayload().size() > 0) {

                // Highlight every word that starts with one of the payload values
                try {
                    // Splits on single spaces, so double spaces give empty words. Matching ignores
                    // case, and the first matching value wraps the word once. Example: payload
                    // "spot" turns "Valmerix found" into a highlighted "Valmerix" followed by plain
                    // "found". An empty payload value matches every word.
                    String[] splitText = event.getText().split(" ");
                    StringBuilder sb = new StringBuilder();
                    boolean first = true;

                    for (String word : splitText) {
                        if (first) {
                            first = false;
                        } else {
                            sb.append(' ');
                        }

                        for (String str : event.getCustomPayload().values()) {
                            if (word.toLowerCase().startsWith(str.toLowerCase())) {
                                // Example: payload value val and text Valmerix found give the font
                                // tag around Valmerix, followed by a plain found.
                                word = highlightOpenTag+word+closeFontTag;
                                break;
                            }
                        }

                        sb.append(word);
                    }

                    // The built string is parsed as HTML so the font tags become colored spans.
                    holder.titleView.setText(Html.fromHtml(sb.toString()));
                } catch (Exception e) {
                    // Any failure, such as a null text making split throw, falls back to the
                    // unparsed text.
                    XLog.logException(e);
                    holder.titleView.setText(event.getText());
                }
            } else {
                holder.titleView.setText(event.getText());
            }

            try {
                // Creation times are in seconds; multiplying by 1000L forces long arithmetic for
                // the millisecond value.
                Date eventTime = new Date(event.getCreationTime()*1000L);
                // The time is shown plain and the date in the highlight color, separated by a
                // comma.
                String timeStr = timeFormat.format(eventTime) +", "+ highlightOpenTag+dateFormat.format(eventTime)+closeFontTag;
                holder.timestampView.setText(Html.fromHtml(timeStr));
            } catch (Exception e) {
                XLog.logException(e);
                holder.timestampView.setText("");
            }

            return(convertView);
        }

        /**
         * Caches the three child views of an inflated row, so recycled rows skip findViewById.
         */
        private final class ViewHolder {

            ImageView   iconView;
            TextView    titleView;
            TextView    timestampView;
        }
    }
}
