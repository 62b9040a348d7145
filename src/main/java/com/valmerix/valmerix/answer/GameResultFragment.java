/*
 * Shows the end-of-game screen: a three-page pager (player score, ad block highscore,
 * achievements) with lime-highlighted tab labels, a sponsor overlay paging through prize winners,
 * and a battle label. On resume it reads an ad block id from the arguments and, when it is
 * non-negative, hands LoadGameResultRunnable to TaskExecutor.executeAsync. loadAdBlockOverview
 * reads the AdBlockOverview from ValmerixRepository and posts runnables for the winner list and
 * the battle label. showPriceWinners rebuilds the shared winners list that backs the sponsor
 * adapter, and updateBattleButton shows or hides the battle label. The resumed flag, set in
 * onResume and cleared in onPause, gates loading and winner display so that late results are
 * dropped.
 */
package com.valmerix.valmerix.answer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.fragments.AchievementsFragment;
import com.valmerix.valmerix.fragments.PlayerScoreFragment;
import com.valmerix.valmerix.battle.lobby.ChannelFragment;
import com.valmerix.valmerix.model.AdBlockOverview;
import com.valmerix.valmerix.model.UserData;
import com.valmerix.valmerix.battle.PlayerProfileMini;
import com.valmerix.valmerix.battle.ValmerixDialog;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.ui.font.YearLabels;
import com.valmerix.valmerix.view.ViewPagerAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.XLog;

import java.util.ArrayList;
import java.util.List;

public class GameResultFragment extends Fragment implements BackPressHandler {

    /**
     * Backs sponsorAdapter: getCount and getView read it, and showPriceWinners replaces its whole
     * content before calling notifyDataSetChanged.
     */
    final List<WinnerItem> winners = new ArrayList<>();

    FrameLayout sponsorLayout;
    ViewPagerAdapter sponsorAdapter;
    TextView battleTextView;

    /**
     * True only between onResume and onPause; loadAdBlockOverview and showPriceWinners return
     * without doing anything while it is false.
     */
    boolean resumed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflater does not apply the container's layout parameters to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_game_result, null);
        ImageView closeImage = (ImageView) view.findViewById(R.id.fragment_game_result_panel_close_imageview);
        TextView panelTextView = (TextView) view.findViewById(R.id.fragment_game_result_panel_textview);
        battleTextView = (TextView) view.findViewById(R.id.fragment_game_result_panel_battle_textview);
        TextView playerScoreView = (TextView) view.findViewById(R.id.fragment_game_result_player_score_textview);
        TextView resultView = (TextView) view.findViewById(R.id.fragment_game_result_result_textview_textview);
        TextView achievementsView = (TextView) view.findViewById(R.id.fragment_game_result_achievements_textview);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.fragment_game_result_viewpager);
        CirclePageIndicator circlePagerIndicator = (CirclePageIndicator) view.findViewById(R.id.fragment_game_result_sponsor_circlepagerindicator);

        Button closeSponsorButton = (Button) view.findViewById(R.id.fragment_game_result_sponsor_close_button);

        sponsorLayout = (FrameLayout) view.findViewById(R.id.fragment_game_result_sponsor_framelayout);

        TextView sponsorTitleTextView = (TextView) view.findViewById(R.id.fragment_game_result_sponsor_title_textview);
        ViewPager sponsorViewPager = (ViewPager) view.findViewById(R.id.fragment_game_result_sponsor_viewpager);

        sponsorTitleTextView.setTypeface(AvenirFonts.getDemiBold());
        closeSponsorButton.setTypeface(AvenirFonts.getDemiBold());
        panelTextView.setTypeface(AvenirFonts.getDemiBold());
        playerScoreView.setTypeface(AvenirFonts.getDemiBold());
        resultView.setTypeface(AvenirFonts.getDemiBold());
        achievementsView.setTypeface(AvenirFonts.getDemiBold());

        // The close icon navigates through onBackPressed(), which shows ChannelFragment; its boolean
        // result is ignored here.
        closeImage.setOnClickListener(v -> GameResultFragment.this.onBackPressed());
        // The three labels jump to pages 0, 1 and 2 with a smooth scroll, so these indices must
        // match the order returned by getItem.
        playerScoreView.setOnClickListener(v -> viewPager.setCurrentItem(0, true));
        resultView.setOnClickListener(v -> viewPager.setCurrentItem(1, true));
        achievementsView.setOnClickListener(v -> viewPager.setCurrentItem(2, true));

        // Both colors are resolved once here and captured by the page listener below.
        final int whiteColor = getResources().getColor(R.color.paletteWhite);
        final int limeColor = getResources().getColor(R.color.paletteLimeGreen);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                playerScoreView.setTextColor(whiteColor);
                resultView.setTextColor(whiteColor);
                achievementsView.setTextColor(whiteColor);
                if (position == 0) {
                    playerScoreView.setTextColor(limeColor);
                } else if (position == 1) {
                    resultView.setTextColor(limeColor);
                } else if (position == 2) {
                    achievementsView.setTextColor(limeColor);
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        // A limit of 3 exceeds the two neighbours a three-page pager needs, so all pages stay
        // alive while swiping.
        viewPager.setOffscreenPageLimit(3);

        // Both child fragments receive this fragment's own argument bundle, so they see the same
        // ad block id keys that onResume reads.
        final Fragment scoreFragment = new PlayerScoreFragment();
        if (getArguments() != null) {
            scoreFragment.setArguments(getArguments());
        }
        final AdBlockHighscoreFragment adBlockFragment = new AdBlockHighscoreFragment();
        if (getArguments() != null) {
            adBlockFragment.setArguments(getArguments());
        }

        // The achievements page gets its own bundle flagged with isSubFragment.
        Fragment achievementsFragment = new AchievementsFragment();
        Bundle achievementsArgs = new Bundle();
        achievementsArgs.putBoolean("isSubFragment", true);
        achievementsFragment.setArguments(achievementsArgs);

        // Uses the child fragment manager; getItem hands out the instances created above rather
        // than building new ones.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return scoreFragment;
                } else if (position == 1) {
                    return adBlockFragment;
                } else if (position == 2) {
                    return achievementsFragment;
                }
                // getCount is 3, so the pager only asks for positions 0 to 2 and this branch is
                // not reached.
                return null;
            }
        });

        // One page per WinnerItem; pages are built from winners each time getView is called.
        sponsorAdapter = new ViewPagerAdapter() {
            @Override
            public int getCount() {
                return winners.size();
            }
            @Override
            public View getView(int position) {
                // A position past the list gets an empty View instead of an exception from
                // winners.get.
                if (position >= winners.size()) {
                    return new View(getActivity());
                }
                WinnerItem item = winners.get(position);
                LinearLayout linearLayout = (LinearLayout) getLayoutInflater(null).inflate(R.layout.pageritem_coupon_winner, null);
                TextView buttonTextView = (TextView) linearLayout.findViewById(R.id.pageritem_coupon_winner_button_textview);
                ImageView imageView = (ImageView) linearLayout.findViewById(R.id.pageritem_coupon_winner_imageview);
                TextView nameTextView = (TextView) linearLayout.findViewById(R.id.pageritem_coupon_winner_name_textview);

                buttonTextView.setTypeface(AvenirFonts.getMedium());
                nameTextView.setTypeface(AvenirFonts.getMedium());

                // The profile view is inserted at index 0, so it comes before the content inflated
                // from the page layout.
                PlayerProfileMini profileMini = new PlayerProfileMini(getActivity());
                profileMini.setFirstText(item.username);
                profileMini.setSecondText(item.rankTitle);
                profileMini.setThirdText(item.state);
                profileMini.setFourthText(YearLabels.format(item.age));
                profileMini.loadImage(item.profileImageUrl);
                linearLayout.addView(profileMini.getView(), 0);

                // Picasso only loads URLs that are non-null and longer than seven characters. On
                // success the sponsor background is set; on error the transparent drawable serves
                // as both image and background. Shorter or null URLs get the transparent drawable
                // directly.
                if (item.productImageUrl != null && item.productImageUrl.length() > 7) {
                    Picasso.with(getActivity())
                            .load(item.productImageUrl)
                            .error(R.drawable.transcluent)
                            .into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    imageView.setBackgroundResource(R.drawable.sponsor_price_background);
                                }

                                @Override
                                public void onError() {
                                    imageView.setBackgroundResource(R.drawable.transcluent);
                                }
                            });
                } else {
                    imageView.setImageResource(R.drawable.transcluent);
                    imageView.setBackgroundResource(R.drawable.transcluent);
                }
                // The gainsItem string is formatted with the prize title.
                nameTextView.setText(getString(R.string.gainsItem, item.title));
                // The link label receives PrizeLinkClickListener, built with this fragment and the
                // page's item.
                buttonTextView.setOnClickListener(PrizeLinkClickListener.create(GameResultFragment.this, item));
                return linearLayout;
            }

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                if (getCount() > 1) {
                    circlePagerIndicator.setVisibility(View.VISIBLE);
                } else {
                    circlePagerIndicator.setVisibility(View.INVISIBLE);
                }
            }
        };
        sponsorViewPager.setAdapter(sponsorAdapter);
        circlePagerIndicator.setViewPager(sponsorViewPager);

        // The close button goes through HideSponsorPanelClickListener, built with this fragment.
        closeSponsorButton.setOnClickListener(HideSponsorPanelClickListener.create(this));

        // Swallow clicks on the sponsor overlay
        sponsorLayout.setOnClickListener(SwallowClickListener.getInstance());

        // Opens on the ad block result page (index 1) rather than the player score.
        viewPager.setCurrentItem(1, true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity) getActivity()).setMenuTouchEnabled(false);

        resumed = true;

        if (resumed) {
            // "advertisingBlockId" wins over "adBlockId", and missing arguments or keys give -1.
            // For example, {adBlockId: 5} loads block 5, while {advertisingBlockId: -1, adBlockId:
            // 5} yields -1 and loads nothing.
            int advertisingBlockId;
            if (getArguments() != null) {
                if (getArguments().containsKey("advertisingBlockId")) {
                    advertisingBlockId = getArguments().getInt("advertisingBlockId", -1);
                } else if (getArguments().containsKey("adBlockId")) {
                    advertisingBlockId = getArguments().getInt("adBlockId", -1);
                } else {
                    advertisingBlockId = -1;
                }
            } else {
                advertisingBlockId = -1;
            }

            // Only non-negative ids start a load, and it runs again on every resume.
            if (advertisingBlockId >= 0) {
                TaskExecutor.executeAsync(LoadGameResultRunnable.create(this, advertisingBlockId));
            }
        }
    }

    @Override
    public void onPause() {
        // The flag is cleared before super.onPause so that results arriving from now on are
        // ignored.
        resumed = false;

        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        ((ValmerixActivity) getActivity()).showFragment(ChannelFragment.class, null, R.anim.alpha_in, R.anim.slide_bottom_out);
        return true;
    }

    void askToOpenLink(WinnerItem item) {
        // Builds a confirmation dialog. "Yes" is wired to OpenLinkClickListener with the item and
        // this dialog, and "No" to DialogDismissClickListener.
        ValmerixDialog dialog = new ValmerixDialog(getActivity())
                .setTitle(getString(R.string.openBrowserTitle))
                .setMessage(getString(R.string.openBrowserMessage));
        dialog.setPositiveButton(getString(R.string.yes), OpenLinkClickListener.create(this, item, dialog));
        dialog.setNegativeButton(getString(R.string.no), DialogDismissClickListener.create(dialog));
        dialog.show();
    }

    void openLink(WinnerItem item, ValmerixDialog dialog) {
        // Any Throwable from parsing or starting the view intent is logged, for example a null
        // linkUrl or no app able to handle the URI. The dialog is dismissed either way.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.linkUrl));
            startActivity(intent);
        } catch (Throwable e) {
            XLog.logException(e);
        }
        dialog.dismiss();
    }

    void hideSponsorPanel() {
        // Runs only while the panel is visible. Visibility switches to GONE right after the 400 ms
        // fade starts, so the fade only changes what is drawn.
        if (sponsorLayout.getVisibility() == View.VISIBLE) {
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
            alpha.setDuration(400);
            alpha.setInterpolator(new DecelerateInterpolator());
            sponsorLayout.startAnimation(alpha);
            sponsorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without doing anything while paused or when the repository has no overview. The
     * winners runnable is posted only for a non-empty list, while the battle runnable is posted
     * for any non-null overview.
     */
    void loadAdBlockOverview(int adBlockId) {
        if (resumed) {
            AdBlockOverview overview = ValmerixRepository.getInstance().getAdBlockOverview(adBlockId);
            if (overview != null && overview.getPriceWinners() != null && overview.getPriceWinners().size() > 0) {
                TaskExecutor.postToMain(ShowPriceWinnersRunnable.create(this, overview.getPriceWinners()));
            }
            if (overview != null) {
                TaskExecutor.postToMain(UpdateBattleButtonRunnable.create(this, overview, adBlockId));
            }
        }
    }

    void showPriceWinners(List<AdBlockOverview.PriceWinner> priceWinners) {
        if (resumed) {
            List<WinnerItem> items = new ArrayList<>();
            // Flattens prizes into one item per winning user, copying the prize's image, title and
            // link into each. For example, prizes with 2 and 1 winners give 3 pages; prizes with
            // null or empty winner lists add nothing.
            for (AdBlockOverview.PriceWinner priceWinner : priceWinners) {
                if (priceWinner.getWinners() != null && priceWinner.getWinners().size() > 0) {
                    for (UserData user : priceWinner.getWinners()) {
                        WinnerItem item = new WinnerItem();
                        item.age = user.getAge();
                        item.productImageUrl = priceWinner.getTypeProductImage();
                        item.title = priceWinner.getTypeTitle();
                        item.linkUrl = priceWinner.getTypeLinkUrl();
                        item.profileImageUrl = user.getProfileImage();
                        item.rankTitle = user.getRankTitle();
                        item.state = user.getState();
                        item.userId = user.getUserId();
                        item.username = user.getUsername();
                        items.add(item);
                    }
                }
            }
            // The old items are dropped even when the new list is empty, and the adapter is
            // notified in both cases so the pager and the indicator match winners.
            winners.clear();
            if (items.size() > 0) {
                winners.addAll(items);
            }
            sponsorAdapter.notifyDataSetChanged();
            if (items.size() > 0) {
                // The entrance animation runs only when the panel was not already visible: a 600
                // ms bounce from 0.7 to full scale around the centre plus a 400 ms fade from half
                // to full opacity. AnimationSet(false) lets each animation keep its own
                // interpolator.
                if (sponsorLayout.getVisibility() != View.VISIBLE) {
                    sponsorLayout.setVisibility(View.VISIBLE);
                    AnimationSet animationSet = new AnimationSet(false);
                    ScaleAnimation scale = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scale.setDuration(600);
                    scale.setInterpolator(new BounceInterpolator());
                    animationSet.addAnimation(scale);
                    AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);
                    alpha.setDuration(400);
                    animationSet.addAnimation(alpha);
                    sponsorLayout.startAnimation(animationSet);
                }
            } else {
                // An empty result hides a visible panel with the fade-out.
                hideSponsorPanel();
            }
        }
    }

    void updateBattleButton(AdBlockOverview overview, int adBlockId) {
        // Checks the framework's isResumed state. With a battle present, the label opens the
        // battle highscore for this adBlockId; otherwise the label is removed from the layout.
        if (isResumed()) {
            if (overview.getBattle() != null) {
                battleTextView.setOnClickListener(BattleClickListener.create(this, adBlockId));
                battleTextView.setVisibility(View.VISIBLE);
            } else {
                battleTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One row per winning user, holding prize fields and user fields side by side; the private
     * constructor lets only the enclosing class create it, which the shown code does in
     * showPriceWinners.
     */
    static final class WinnerItem {
        String productImageUrl;
        String linkUrl;
        String title;
        int userId;
        String username;
        String rankTitle;
        String state;
        int age;
        String profileImageUrl;

        private WinnerItem() {
        }
    }
}
