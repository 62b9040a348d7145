/*
 * Shows a battle's ranked participants in a list and player profile cards in a swipeable pager
 * with a page indicator. On each resume it reads an "adBlockId" argument, then fetches the battle
 * in the background from ValmerixRepository, retrying every 2000 ms until it exists. The battle is
 * then handed to BattleWinnerRunnable on the main thread. The resumed flag is shared between the
 * lifecycle methods and that background runnable and ends the polling once the fragment pauses.
 * The continue button and the back key both lead to onBackPressed, which opens the game result
 * screen for the same block or, with no id, the channel screen.
 */
package com.valmerix.valmerix.answer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.PlayerProfileMini;
import com.valmerix.valmerix.battle.lobby.ChannelFragment;
import com.valmerix.valmerix.model.AdBlockOverview;
import com.valmerix.valmerix.model.UserData;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.ui.font.NumberAbbreviator;
import com.valmerix.valmerix.ui.font.YearLabels;
import com.valmerix.valmerix.view.ViewPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.DimensionUtils;
import de.rensalio.android.framework.util.log.XLog;

import java.util.ArrayList;

public class BattleHighscoreFragment extends Fragment implements BackPressHandler {

    ListView listView;

    TextView hintTextView;

    ViewPager viewPager;

    CirclePageIndicator pageIndicator;

    FrameLayout progressLayout;

    /**
     * Set in onResume and cleared in onPause; the background runnable reads it before every
     * attempt, so a paused fragment schedules no further polls.
     */
    boolean resumed = false;

    ViewPagerAdapter pagerAdapter;

    /**
     * Rows of the highscore list; onParticipantClicked indexes this same adapter with the list
     * position, so list rows and adapter items must stay in the same order.
     */
    ArrayAdapter<AdBlockOverview.Battle.Participant> highscoreAdapter;

    /**
     * Backs the profile pager: getCount and getView read it directly at each call, so every
     * position the pager asks for must be below its current size.
     */
    ArrayList<UserData> users = new ArrayList<UserData>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the returned root is not attached here; the fragment
        // framework adds it to the container.
        View view = inflater.inflate(R.layout.fragment_battle_highscore, null);
        Button button =
                (Button) view.findViewById(R.id.fragment_battle_highscore_continue_button);
        hintTextView = (TextView) view.findViewById(R.id.fragment_battle_highscore_hint_textview);
        listView = (ListView) view.findViewById(R.id.fragment_battle_highscore_listview);
        viewPager = (ViewPager) view.findViewById(R.id.fragment_battle_highscore_viewpager);
        pageIndicator =
                (CirclePageIndicator) view
                        .findViewById(R.id.fragment_battle_highscore_circlepageindicator);
        TextView panelTitleView =
                (TextView) view.findViewById(R.id.fragment_battle_highscore_panel_title_textview);
        progressLayout = (FrameLayout) view.findViewById(R.id.fragment_battle_highscore_progress_framelayout);

        button.setTypeface(AvenirFonts.getDemiBold());
        hintTextView.setTypeface(AvenirFonts.getMedium());
        panelTitleView.setTypeface(AvenirFonts.getDemiBold());

        // The continue button goes through onContinueClicked to onBackPressed, which navigates away
        // from this screen.
        button.setOnClickListener(HighscoreContinueClickListener.create(this));

        // Both colors are resolved once, outside getView, and captured by the adapter; lightColor
        // marks the signed-in user's row and darkColor every other row.
        final int lightColor = getResources().getColor(R.color.paletteLimeGreen);
        final int darkColor = getResources().getColor(R.color.paletteWhite);
        highscoreAdapter = new ArrayAdapter<AdBlockOverview.Battle.Participant>() {

            @Override
            public final View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // A recycled row is reused only if it carries a holder tag; otherwise a fresh
                // listitem_highscore row is inflated and its child views are looked up once.
                if (convertView != null && convertView.getTag() != null) {
                    viewHolder = (ViewHolder) convertView.getTag();
                } else {
                    viewHolder = new ViewHolder();

                    LayoutInflater inflater = BattleHighscoreFragment.this.getLayoutInflater(null);
                    View cellItem = inflater.inflate(R.layout.listitem_highscore, null);
                    convertView = cellItem;
                    viewHolder.imageView = (ImageView) cellItem
                            .findViewById(R.id.listitem_highscore_imageview);
                    viewHolder.rankView = (TextView) cellItem
                            .findViewById(R.id.listitem_highscore_rank_textview);
                    viewHolder.scoreView = (TextView) cellItem
                            .findViewById(R.id.listitem_highscore_score_textview);
                    viewHolder.usernameView = (TextView) cellItem
                            .findViewById(R.id.listitem_highscore_username_textview);

                    // The tag is what lets later calls with this recycled view skip inflation and
                    // lookups.
                    convertView.setTag(viewHolder);

                    viewHolder.rankView.setTypeface(AvenirFonts.getDemiBold());
                    viewHolder.usernameView.setTypeface(AvenirFonts.getDemiBold());
                    viewHolder.scoreView.setTypeface(AvenirFonts.getDemiBold());
                }

                AdBlockOverview.Battle.Participant data = getItem(position);
                int color;
                // Both branches set the background, because a recycled row that was highlighted
                // for the current user must be reset when it shows someone else.
                if (data.getUserId() == ValmerixRepository.getInstance().getUserId()) {
                    color = lightColor;
                    convertView.setBackgroundResource(R.drawable.background_highlighted_list_item);
                } else {
                    color = darkColor;
                    convertView.setBackgroundDrawable(null);
                }
                viewHolder.rankView.setTextColor(color);
                viewHolder.usernameView.setTextColor(color);
                viewHolder.scoreView.setTextColor(color);

                // Large scores are shortened by NumberAbbreviator before display.
                String scoreText = NumberAbbreviator.abbreviate(data.getScore());
                // The rank shows the participant's position with a trailing dot, so position 3
                // reads "3.".
                viewHolder.rankView.setText(data.getPosition() + ".");
                viewHolder.usernameView.setText(data.getUsername());
                viewHolder.scoreView.setText(scoreText);
                return convertView;
            }

            final class ViewHolder {

                TextView rankView;

                TextView scoreView;

                TextView usernameView;

                ImageView imageView;
            }
        };

        // Row taps open the tapped participant's profile.
        listView.setOnItemClickListener(ParticipantItemClickListener.create(this));
        // The fade-in wrapper only animates rows; the data itself stays in highscoreAdapter. It is
        // given the list before becoming its adapter so it can track which rows have already
        // appeared.
        com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter adapter =
                new com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter(highscoreAdapter);
        adapter.setAbsListView(listView);
        listView.setAdapter(adapter);

        // 16 dp turned into pixels for this screen's density, for example 32 px on each side at
        // density 2.0.
        final int xPaddingPx =
                DimensionUtils.dpToPxWithResources(16, getResources());
        pagerAdapter = new ViewPagerAdapter() {

            @Override
            public final int getCount() {
                return BattleHighscoreFragment.this.users.size();
            }

            @Override
            public final View getView(int position) {
                // Each page builds a new PlayerProfileMini from the user at that pager position,
                // filling username, rank title, state and formatted age, and starting the profile
                // image load.
                UserData profile = BattleHighscoreFragment.this.users.get(position);

                PlayerProfileMini view = new PlayerProfileMini(BattleHighscoreFragment.this.getActivity());
                view.setFirstText(profile.getUsername());
                view.setSecondText(profile.getRankTitle());
                view.setThirdText(profile.getState());
                view.setFourthText(YearLabels.format(profile.getAge()));
                view.loadImage(profile.getProfileImage());

                // The card is wrapped in a FrameLayout only to add the horizontal padding on both
                // sides.
                FrameLayout layout = new FrameLayout(BattleHighscoreFragment.this.getActivity());
                layout.setPadding(xPaddingPx, 0, xPaddingPx, 0);
                layout.addView(view.getView());
                return layout;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound after the pager has its adapter, so it can read the page count.
        pageIndicator.setViewPager(viewPager);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity) getActivity()).setMenuTouchEnabled(false);

        resumed = true;

        if (resumed) {
            final int adBlockId;
            // Without arguments or the key the id is -1, which the runnable treats as nothing to
            // look up.
            if (getArguments() != null && getArguments().containsKey("adBlockId")) {
                adBlockId = getArguments().getInt("adBlockId", -1);
            } else {
                adBlockId = -1;
            }

            // The lookup runs off the main thread; only the finished battle is posted back to the
            // main thread, where the views are touched.
            TaskExecutor.executeAsync(new Runnable() {

                @Override
                public final void run() {
                    AdBlockOverview.Battle battle = null;
                    // Checked again on every run, including rescheduled ones, so polling ends
                    // after onPause; a later onResume starts a new chain.
                    if (resumed) {
                        if (adBlockId >= 0) {
                            AdBlockOverview advertisingOverview =
                                    ValmerixRepository.getInstance().getAdBlockOverview(
                                            adBlockId);
                            if (advertisingOverview != null) {
                                battle = advertisingOverview.getBattle();
                            }
                        }

                        if (battle != null) {
                            TaskExecutor.postToMain(new BattleWinnerRunnable(BattleHighscoreFragment.this,
                                                                                battle));
                        } else {
                            // With a valid id but no battle yet, this same runnable runs again in
                            // the background every 2000 ms until data appears or the fragment pauses.
                            if (adBlockId >= 0) {
                                /** wait until the data is present **/
                                TaskExecutor.scheduleAsync(this, 2000L);
                            } else {
                                // With no valid id the runnable logs once and does not reschedule.
                                XLog.error("No battle data found for adBlockId: " + adBlockId);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Cleared before the superclass call so any poll that fires after this point does nothing.
        resumed = false;
        super.onPause();
    }

    @Override
    public final boolean onBackPressed() {
        // The id is read under "adBlockId" but passed on under "advertisingBlockId", so a block id
        // of 7 reaches GameResultFragment as advertisingBlockId = 7.
        if (getArguments() != null && getArguments().containsKey("adBlockId")) {
            Bundle args = new Bundle();
            args.putInt("advertisingBlockId", getArguments().getInt("adBlockId"));
            ((ValmerixActivity) getActivity()).showFragment(GameResultFragment.class,
                                                                   args,
                                                                   R.anim.slide_bottom_in,
                                                                   R.anim.slide_bottom_out);
        } else {
            ((ValmerixActivity) getActivity()).showFragment(ChannelFragment.class,
                                                           null);
        }
        // Always reports the back press as handled, whichever screen was opened.
        return true;
    }

    /**
     * Continue behaves exactly like the back key.
     */
    static void onContinueClicked(BattleHighscoreFragment fragment) {
        fragment.onBackPressed();
    }

    /**
     * Opens the profile of the participant at the given list position, if it exists.
     */
    static void onParticipantClicked(BattleHighscoreFragment fragment, int position) {
        // Only positions below the adapter's size are used; any higher position is ignored and no
        // profile opens.
        if (position < fragment.highscoreAdapter.size()) {
            AdBlockOverview.Battle.Participant participant = fragment.highscoreAdapter.get(position);
            ((ValmerixActivity) fragment.getActivity()).showUserProfile(participant.getUserId(), null, null);
        }
    }
}
