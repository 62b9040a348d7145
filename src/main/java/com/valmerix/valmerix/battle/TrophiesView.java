/*
 * Lays trophy images out in horizontally paged rows, as many per page as fit across the screen's
 * shorter side, with a circle indicator bound to the pager. setTrophies replaces the list and
 * setIndicatorPadding changes the side padding of the indicator and the pages; both then notify
 * the adapter. Pages are built on demand from the shared trophies list and padding field. Images
 * load through Picasso, and a tap on one calls onTrophyClick.
 */
package com.valmerix.valmerix.battle;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.view.ViewPagerAdapter;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;
import de.rensalio.android.framework.util.DimensionUtils;
import de.rensalio.android.framework.util.log.XLog;

import java.util.ArrayList;
import java.util.List;

public abstract class TrophiesView {

    /**
     * External trophy object.
     */
    public static final class Trophy {

        public final int trophyId;
        final String imageUrl;
        public final String title;
        public final String caption;

        public Trophy(final int trophyId, final String imageUrl,
                      final String title, final String caption) {
            this.trophyId = trophyId;
            this.imageUrl = imageUrl;
            this.title = title;
            this.caption = caption;
        }
    }


    private CirclePageIndicator indicator;
    private ViewPagerAdapter adapter;
    /**
     * Shared with the adapter, which reads it on every getView and getCount; change it only
     * through setTrophies so that the adapter is notified.
     */
    final ArrayList<Trophy> trophies = new ArrayList<>();
    /**
     * Read when a page is built, so only pages created after a change get the new side padding.
     */
    int padding;

    public final View view;

    /**
     * The callback to implement once you want to be notified of trophy clicks.
     * @param trophy The clicked trophy.
     */
    public abstract void onTrophyClick(final Trophy trophy);

    public final void setTrophies(List<Trophy> newTrophies) {
        trophies.clear();
        // Null or empty input leaves the list empty, which gives zero pages.
        if (newTrophies != null && newTrophies.size() > 0) {
            trophies.addAll(newTrophies);
        }
        adapter.notifyDataSetChanged();
    }

    public final void setIndicatorPadding(int newPadding) {
        padding = newPadding;
        indicator.setPadding(
                newPadding,
                indicator.getPaddingTop(),
                newPadding,
                indicator.getPaddingBottom());
        adapter.notifyDataSetChanged();
    }

    public TrophiesView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.widget_trophies, null);

        indicator = (CirclePageIndicator) view.findViewById(R.id.widget_trophies_circlepagerindicator);
        ViewPager pager = (ViewPager) view.findViewById(R.id.widget_trophies_viewpager);

        final int size = DimensionUtils.dpToPxWithResources(64, context.getResources());
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Using the shorter side gives the same column count in portrait and landscape.
        int width =
                (displayMetrics.widthPixels < displayMetrics.heightPixels)
                        ? displayMetrics.widthPixels
                        : displayMetrics.heightPixels;

        final int imagePadding = DimensionUtils.dpToPx(8, context);

        // Example: a shorter side of 720 px at density 2 gives size 128 and a margin of 64, so
        // (720 - 64) / 128 = 5 columns after integer division.
        final int columns = (width - DimensionUtils.dpToPx(32, context)) / size;

        adapter = new ViewPagerAdapter() {

            @Override
            public View getView(int page) {
                LinearLayout layout = new LinearLayout(context);
                layout.setPadding(padding, 0, padding, 0);
                layout.setOrientation(LinearLayout.HORIZONTAL);

                // Page p shows indexes columns*p up to columns*(p+1)-1 and stops at the end of the
                // list; with 5 columns, page 2 shows trophies 10 to 14.
                for (int i = columns * (page); i < columns * (page + 1) && i < trophies.size(); i++) {
                    final Trophy trophy = trophies.get(i);
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
                    // Loads asynchronously, so the image appears in the view once it has been
                    // fetched.
                    Picasso.with(context).load(trophy.imageUrl).into(imageView);
                    imageView.setOnClickListener(v -> {
                                // Exceptions thrown by the callback are logged instead of leaving
                                // the click handler.
                                try {
                                    onTrophyClick(trophy);
                                } catch (Exception e) {
                                    XLog.logException(e);
                                }
                            }
                    );

                    // The height is the fixed 64 dp size and the width is shared by weight 1, so
                    // the images on a short last page spread across the whole row.
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            size,
                            1) { };
                    layout.addView(imageView, layoutParams);
                }

                return layout;
            }

            @Override
            public int getCount() {
                // Rounds up: 12 trophies at 5 columns give 2 full pages plus one for the 2
                // leftovers, 3 pages in total.
                boolean oneForLeftovers = (trophies.size() % columns > 0);
                return (trophies.size() / columns) + (oneForLeftovers ? 1 : 0);
            }
        };
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
    }
}
