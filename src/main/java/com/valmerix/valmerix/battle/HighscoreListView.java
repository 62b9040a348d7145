package com.valmerix.valmerix.battle;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.ui.font.NumberAbbreviator;
import de.rensalio.android.framework.util.DimensionUtils;
import de.rensalio.android.framework.util.log.XLog;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shows a paged highscore list whose entries a subclass loads through loadEntries on a background
 * thread, with a spinner footer shown until a load returns nothing. The first load starts on the
 * list's first layout and later loads start when scrolling nears the end. Each load runs on the
 * shared executor under lock and records highestLoaded so the same offset is not fetched twice. It
 * then posts the result to the handler, whose thread appends the entries to the adapter. Taps on
 * rows report the entry's id through onEntryClicked.
 */
public abstract class HighscoreListView {


    /**
     * Immutable row data; highlighted rows get lime-green text and a highlighted background,
     * others get white text and none.
     */
    public static final class HighscoreEntry {

        final boolean highlighted;
        final String name;
        final long id, rank, score;

        public HighscoreEntry(final long id, final String name,
                              final long rank, final long score,
                              final boolean highlighted) {
            this.highlighted = highlighted;
            this.name = name;
            this.id = id;
            this.rank = rank;
            this.score = score;
        }
    }


    /**
     * Created in the constructor, so posted results run on the thread that built this view, which
     * must have a Looper; all adapter and footer changes go through it.
     */
    private final Handler handler;

    public abstract List<HighscoreEntry> loadEntries(int page);
    public abstract void onEntryClicked(int id);


    private final ArrayAdapter<HighscoreEntry> adapter;
    private final FrameLayout footer;

    public final ListView listView;
    /**
     * Highest offset already passed to loadEntries; -1 means nothing has loaded yet, so the first
     * check for offset 0 passes. It is read and written only while holding lock.
     */
    private int highestLoaded = -1;
    private final Object lock = new Object();

    /**
     * With an unbounded queue a ThreadPoolExecutor never grows past its core size, so loads from
     * all instances run one at a time on one shared thread.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 4, 10,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    public HighscoreListView(Context context) {
        handler = new Handler();

        listView = new ListView(context);
        listView.setDivider(context.getResources().getDrawable(R.drawable.list_divider_highscore));
        listView.setDividerHeight(DimensionUtils.dpToPx(1, context));

        footer = new FrameLayout(context);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        bar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_spinner));
        footer.addView(bar);
        // The footer comes after the adapter's rows, so its position equals adapter.getCount();
        // the click listener relies on that to ignore it.
        listView.addFooterView(footer);

        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final int highlightedColor = context.getResources().getColor(R.color.paletteLimeGreen);
        final int normalColor = context.getResources().getColor(R.color.paletteWhite);

        adapter = new ArrayAdapter<HighscoreEntry>(context, 0) {

            final class ViewHolder {
                ImageView badgeImage;
                TextView rankText;
                TextView scoreText;
                TextView nameText;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // A view without a ViewHolder tag is not reused; a fresh row is inflated and
                // tagged instead.
                if (convertView == null || convertView.getTag() == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.listitem_highscore, null);
                    holder.badgeImage = (ImageView) convertView.findViewById(R.id.listitem_highscore_imageview);
                    holder.rankText = (TextView) convertView.findViewById(R.id.listitem_highscore_rank_textview);
                    holder.scoreText = (TextView) convertView.findViewById(R.id.listitem_highscore_score_textview);
                    holder.nameText = (TextView) convertView.findViewById(R.id.listitem_highscore_username_textview);
                    convertView.setTag(holder);

                    // set the typefaces for the items
                    holder.rankText.setTypeface(AvenirFonts.getDemiBold());
                    holder.nameText.setTypeface(AvenirFonts.getDemiBold());
                    holder.scoreText.setTypeface(AvenirFonts.getDemiBold());
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                HighscoreEntry entry = getItem(position);
                int color;
                // Both branches set the background, so a recycled row never keeps the highlight of
                // its previous entry.
                if (entry.highlighted) {
                    color = highlightedColor;
                    convertView.setBackgroundResource(R.drawable.background_highlighted_list_item);
                } else {
                    color = normalColor;
                    convertView.setBackgroundDrawable(null);
                }

                // style according to highlighted state
                holder.rankText.setTextColor(color);
                holder.nameText.setTextColor(color);
                holder.scoreText.setTextColor(color);

                String scoreAbbrv = NumberAbbreviator.abbreviate(entry.score);
                // Rank 3 is shown as "3.", and the score text is the NumberAbbreviator form of the
                // score.
                holder.rankText.setText(entry.rank + ".");
                holder.nameText.setText(entry.name);
                holder.scoreText.setText(scoreAbbrv);

                return convertView;
            }
        };
        // The list shows the fade-in wrapper, while new entries always go into the inner adapter.
        com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter animationAdapter =
                new com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(listView);

        listView.setAdapter(animationAdapter);
        listView.setSelector(context.getResources().getDrawable(R.drawable.transcluent));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) { }

            @Override
            public void onScroll(AbsListView absListView, final int first,
                                 final int visibleCount, final int total) {
                // Loading starts once the last visible row is within 16 of total, and total
                // includes the footer. With 50 entries plus the footer (total 51) and 10 visible
                // rows, first = 25 gives 35 >= 35 and triggers a load.
                int threshold = 16;
                if (first + visibleCount >= total - threshold) {
                    // The value passed to loadEntries is the number of entries already in the
                    // adapter, not a page index; after two loads of 25 it is 50.
                    final int page = adapter.getCount();
                    EXECUTOR.execute(() -> {
                        synchronized (lock) {
                            if (highestLoaded < page) {
                                try {
                                    final List<HighscoreEntry> entries = loadEntries(page);
                                    // Set before the post runs, so further scroll events that
                                    // still see the old adapter count are skipped rather than
                                    // fetching the same offset again. If loadEntries throws,
                                    // highestLoaded stays unchanged and a later scroll retries.
                                    highestLoaded = page;
                                    handler.post(() -> {
                                        // A null or empty result counts as the end: the spinner is
                                        // removed, and later scroll events see the same count and
                                        // are skipped by the highestLoaded check.
                                        if (entries != null && entries.size() > 0) {
                                            synchronized (adapter) {
                                                adapter.addAll(entries);
                                                adapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            listView.removeFooterView(footer);
                                        }
                                    });
                                } catch (Exception e) {
                                    XLog.logException(e);
                                }
                            }
                        }
                    });
                }
            }
        });
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The initial load always asks for offset 0; it passes the highestLoaded check
                // only while nothing has been loaded.
                final int page = 0;
                EXECUTOR.execute(() -> {
                    synchronized (lock) {
                        if (highestLoaded < page) {
                            try {
                                final List<HighscoreEntry> entries = loadEntries(page);
                                highestLoaded = page;
                                handler.post(() -> {
                                    if (entries != null && entries.size() > 0) {
                                        synchronized (adapter) {
                                            adapter.addAll(entries);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        listView.removeFooterView(footer);
                                    }
                                });
                            } catch (Exception e) {
                                XLog.logException(e);
                            }
                        }
                    }
                });
                // Removed after the first layout pass, so only one initial load is queued.
                listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

        });
        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            if (position < adapter.getCount()) {
                // The entry's long id is narrowed to int for the callback.
                onEntryClicked((int)adapter.getItem(position).id);
            }
        });
    }
}
