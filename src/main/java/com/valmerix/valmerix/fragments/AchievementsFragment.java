/*
 * Shows the user's achievements in a list and, on a top-level screen, a strip of trophies for the
 * finished ones. onCreateView builds the list, its header views and a row adapter, and wraps that
 * adapter in a fade-in animation adapter. onResume sets the header panel and hint visibility from
 * the "isSubFragment" argument. It then loads achievements off the main thread, retrying every
 * 5000 ms while the repository returns null. Once loaded, it posts a MissionListUpdate to the main
 * thread with the finished trophies and the full list. Tapping a trophy scrolls the list near the
 * matching achievement row.
 */
package com.valmerix.valmerix.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.TrophiesView;
import com.valmerix.valmerix.model.Achievement;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.view.AutoScalingTextView;
import com.squareup.picasso.Picasso;

import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.DimensionUtils;
import de.rensalio.android.framework.util.log.XLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Achievements screen: a list of achievements below optional trophy and title headers. Its
 * onBackPressed opens the sliding menu and always returns true.
 */
public final class AchievementsFragment extends Fragment implements BackPressHandler {
    /**
     * Panel, hint text and hint spacer are shown on a top-level screen and hidden as a
     * sub-fragment, set on every onResume.
     */
    private LinearLayout            panel;
    private View                    hintSpacerView;
    private TextView                hintTextView;
    FrameLayout                     loadingFrame;

    ListView                        listView;
    TrophiesView                    scroller;
    TextView                        trophiesHeader;
    TextView                        titleHeader;


    /**
     * Holds the achievement rows; the list view gets the animation wrapper around it instead, and
     * the trophy click handler searches this adapter by achievement id.
     */
    ArrayAdapter<Achievement>       adapter;

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View                        v;
        ImageView                   menuView;
        TextView                    titleTv;


        // Inflate layout
        v = inflater.inflate(R.layout.fragment_achievements, null);
        hintSpacerView = v.findViewById(R.id.fragment_achievements_hint_spacer_view);
        panel = (LinearLayout) v.findViewById(R.id.fragment_achievements_panel_linearlayout);
        listView = (ListView) v.findViewById(R.id.fragment_achievements_listview);
        hintTextView = (TextView) v.findViewById(R.id.fragment_achievements_hint_textview);
        loadingFrame = (FrameLayout) v.findViewById(R.id.fragment_achievements_loading_framelayout);
        menuView = (ImageView) v.findViewById(R.id.fragment_achievements_panel_menu_imageview);
        titleTv = (TextView) v.findViewById(R.id.fragment_achievements_panel_textview);

        // Set fonts
        titleTv.setTypeface(AvenirFonts.getDemiBold());
        hintTextView.setTypeface(AvenirFonts.getMedium());

        // Set listener
        menuView.setOnClickListener(AchievementsMenuClickListener.create(this));


        // Init icon background drawables
        final Drawable          unlockedIconBackground = getResources().getDrawable(R.drawable.achievement_icon_background).mutate();
        final Drawable          iconBackground = getResources().getDrawable(R.drawable.achievement_icon_background).mutate();

        iconBackground.setColorFilter(getResources().getColor(R.color.paletteCyan), PorterDuff.Mode.SRC_ATOP);


        int                     padding;

        // 16 dp in pixels, used as padding on all four sides of both text headers.
        padding = DimensionUtils.dpToPxWithResources(16, getResources());




        // ListView header
        trophiesHeader = new TextView(getActivity());
        trophiesHeader.setTypeface(AvenirFonts.getMedium());
        trophiesHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        trophiesHeader.setTextColor(getResources().getColor(R.color.paletteWhite));
        trophiesHeader.setAllCaps(true);
        trophiesHeader.setPadding(padding, padding, padding, padding);
        trophiesHeader.setGravity(Gravity.CENTER);
        trophiesHeader.setText(R.string.yourTrophies);

        // Missing arguments count as top-level, so the trophies header and scroller are added
        // unless "isSubFragment" is explicitly true.
        if(getArguments() == null || !getArguments().getBoolean("isSubFragment", false)) {
            listView.addHeaderView(trophiesHeader, null,false);
        }

        // Anonymous TrophiesView whose trophy click finds the first adapter row with the same
        // achievement id.
        scroller = new TrophiesView(getActivity()) {
            @Override
            public void onTrophyClick(TrophiesView.Trophy trophy) {
                try {
                    // Linear scan that stops at the first match and scrolls to the row index plus
                    // 5; for a match at index 3 the target is position 8. Any exception during the
                    // scan is logged and swallowed, leaving the list where it is.
                    for(int i = 0; i < adapter.getCount(); i++) {
                        if(adapter.getItem(i).getAchievementId() == trophy.trophyId) {
                            listView.smoothScrollToPosition(i+5);
                            return;
                        }
                    }
                } catch (Exception e) {
                    XLog.logException(e);
                }
            }
        };
        scroller.setIndicatorPadding(DimensionUtils.dpToPxWithResources(16, getResources()));
        if(getArguments() == null || !getArguments().getBoolean("isSubFragment", false))
            listView.addHeaderView(scroller.view, null, false);

        // No text is set on this header here, and unlike the other two it is added on sub-fragment
        // screens as well.
        titleHeader = new TextView(getActivity());
        titleHeader.setTypeface(AvenirFonts.getMedium());
        titleHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleHeader.setTextColor(getResources().getColor(R.color.paletteWhite));
        titleHeader.setAllCaps(true);
        titleHeader.setPadding(padding, padding, padding, padding);
        titleHeader.setGravity(Gravity.CENTER);

        // Headers are added in order trophies text, trophy scroller, title, all non-selectable, so
        // a sub-fragment list carries only the title header.
        listView.addHeaderView(titleHeader, null,false);


        // Init achievement list items
        adapter = new ArrayAdapter<Achievement>(getActivity(), 0) {
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder          holder;

                // Recycled rows reuse the ViewHolder stored in their tag; new rows are inflated
                // once and have their views and fonts set up a single time.
                if(convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();

                    convertView = inflater.inflate(R.layout.listitem_achievement, null);

                    holder.unlockView = (ImageView) convertView.findViewById(R.id.listitem_achievement_unlock_imageview);
                    holder.iconView = (ImageView) convertView.findViewById(R.id.listitem_achievement_icon_imageview);
                    holder.titleView = (TextView) convertView.findViewById(R.id.listitem_achievement_title_textview);
                    holder.descriptionView = (AutoScalingTextView) convertView.findViewById(R.id.listitem_achievement_description_textview);
                    holder.iconBackground = (FrameLayout) convertView.findViewById(R.id.listitem_achievement_icon_background_framelayout);
                    holder.progressView = (TextView) convertView.findViewById(R.id.listitem_achievement_progress_textview);


                    // Set fonts
                    holder.titleView.setTypeface(AvenirFonts.getMedium());
                    holder.descriptionView.setTypeface(AvenirFonts.getMedium());
                    holder.progressView.setTypeface(AvenirFonts.getMedium());

                    // Store holder in view tag
                    convertView.setTag(holder);
                }

                Achievement                 achievement;

                achievement = getItem(position);


                // An image string of 7 or fewer characters is treated as no image, and the icon is
                // cleared so a recycled row does not keep the previous achievement's picture.
                if(achievement.getImage() != null && achievement.getImage().length() > 7) {
                    Picasso.with(getActivity()).load(achievement.getImage()).into(holder.iconView);
                } else {
                    holder.iconView.setImageDrawable(null);
                }

                holder.titleView.setText(achievement.getTitle());
                holder.descriptionView.setText(achievement.getDescription());



                // Achievements that need the full range at once count as range 1 and never show
                // progress. Otherwise progress shows only for a range above 1 that the count has
                // not passed: range 10 with count 4 shows (4, 10), while count 12 hides it;
                // INVISIBLE keeps the row layout stable.
                int rangeCount = achievement.isFullRangeRequiredAtOnce() ? 1 : achievement.getRange();
                if(rangeCount > 1 && rangeCount >= achievement.getCount()) {
                    holder.progressView.setText(getString(R.string.trophyProgress, achievement.getCount(), rangeCount));
                    holder.progressView.setVisibility(View.VISIBLE);
                } else {
                    holder.progressView.setVisibility(View.INVISIBLE);
                }



                // Each branch sets unlock icon visibility, icon tint and background, so recycled
                // rows never keep the other state. Finished rows get a dark cyan tint on the
                // unfiltered background; others get a white tint on the cyan-filtered background.
                if(achievement.getFinished() == 1) {
                    holder.unlockView.setVisibility(View.VISIBLE);

                    holder.iconView.setColorFilter(getResources().getColor(R.color.paletteDarkCyan), PorterDuff.Mode.SRC_ATOP);

                    holder.iconBackground.setBackgroundDrawable(unlockedIconBackground);
                } else {
                    holder.unlockView.setVisibility(View.GONE);

                    holder.iconView.setColorFilter(getResources().getColor(R.color.paletteWhite), PorterDuff.Mode.SRC_ATOP);

                    holder.iconBackground.setBackgroundDrawable(iconBackground);
                }



                return convertView;
            }

            // Caches the row's child views so findViewById runs only when a row is first inflated.
            final class                 ViewHolder {
                ImageView               iconView;
                ImageView               unlockView;
                TextView                titleView;
                AutoScalingTextView     descriptionView;
                FrameLayout             iconBackground;
                TextView                progressView;
            }
        };
        // The animation wrapper is bound to the list view before it is installed as the list's
        // adapter.
        com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter animationAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(listView);

        listView.setAdapter(animationAdapter);

        // Return view
        return v;
    }


    @Override
    public final void onResume() {
        super.onResume();

        // Background and panel visibility
        if(getArguments() == null || !getArguments().getBoolean("isSubFragment", false)) {
            ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
            ((ValmerixActivity) getActivity()).setMenuTouchEnabled(true);
            panel.setVisibility(View.VISIBLE);
            hintTextView.setVisibility(View.VISIBLE);
            hintSpacerView.setVisibility(View.VISIBLE);
        } else {
            panel.setVisibility(View.GONE);
            hintTextView.setVisibility(View.GONE);
            hintSpacerView.setVisibility(View.GONE);
        }


        // The runnable reschedules itself with a 5000 ms delay each time the repository returns
        // null, so it keeps retrying until achievements arrive.
        TaskExecutor.executeAsync(new Runnable() {
            @Override
            public final void run() {
                final List<Achievement> achievements = ValmerixRepository.getInstance().getAchievements();
                if (achievements != null) {
                    // Only achievements with finished == 1 become trophies, in repository order.
                    final ArrayList<TrophiesView.Trophy> trophies = new ArrayList();
                    for (Achievement a : achievements) {
                        if(a.getFinished() == 1)
                            trophies.add(new TrophiesView.Trophy(a.getAchievementId(), a.getImage(), a.getTitle(), a.getDescription()));
                    }
                    // The update is posted to the main thread with this fragment, the finished
                    // trophies and the unfiltered achievement list.
                    TaskExecutor.postToMain(new MissionListUpdate(AchievementsFragment.this, trophies, achievements));
                } else {
                    // Retry until the achievements are available
                    TaskExecutor.scheduleBackground(this, 5000);
                }
            }
        });
    }


    @Override
    public final boolean onBackPressed() {
        ((ValmerixActivity) getActivity()).slidingMenu.showMenu();
        return true;
    }


    /**
     * Toggles the activity's sliding menu, passing true to toggle.
     */
    static void toggleMenu(AchievementsFragment fragment) {
        ((ValmerixActivity) fragment.getActivity()).slidingMenu.toggle(true);
    }
}
