/*
 * Loads one ad block's ranking and fills the fragment's views with it. onCreateView inflates the
 * layout, sets fonts, and appends a HighscoreListView whose loadEntries turns repository rows for
 * the requested page into HighscoreEntry objects. onResume sets the resumed flag and starts a
 * background task that fetches the block overview. That task posts the rank to the main thread,
 * swaps the loading frame for the container, and reschedules itself while the overview is missing.
 * onPause clears the flag, which ends that loop. Both paths read the block id the same way from
 * the fragment arguments.
 */
package com.valmerix.valmerix.answer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.HighscoreListView;
import com.valmerix.valmerix.model.AdBlockHighscore;
import com.valmerix.valmerix.model.AdBlockOverview;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one ad block's highscore list and the user's own rank. onBackPressed always reports false for
 * BackPressHandler.
 */
public final class AdBlockHighscoreFragment extends Fragment implements BackPressHandler {

    /**
     * Set and cleared on the main thread in onResume and onPause, and read by the background task,
     * which stops fetching or retrying once it sees false.
     */
    boolean resumed = false;

    /**
     * Shown until the first overview arrives, then set to GONE while the container becomes
     * VISIBLE.
     */
    FrameLayout loadingFrame;
    LinearLayout container;
    TextView userRankTextView;

    public AdBlockHighscoreFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_adblock_highscore, null);
        this.loadingFrame = (FrameLayout)rootView.findViewById(R.id.fragment_highscore_global_loading_framelayout);
        this.container = (LinearLayout)rootView.findViewById(R.id.fragment_highscore_global_container_linearlayout);

        // These views are looked up inside the container rather than the root view, so the layout
        // must nest them under that LinearLayout.
        TextView userNameTextView = (TextView)this.container.findViewById(R.id.fragment_highscore_global_name_textview);
        TextView topScoreTextView = (TextView)this.container.findViewById(R.id.fragment_highscore_global_ranking_textview);
        TextView totalScoreTextView = (TextView)this.container.findViewById(R.id.fragment_highscore_global_score_textview);

        this.userRankTextView = (TextView)this.container.findViewById(R.id.fragment_highscore_global_user_rank_textview);
        this.userRankTextView.setTypeface(AvenirFonts.getBold());

        userNameTextView.setTypeface(AvenirFonts.getMedium());
        totalScoreTextView.setTypeface(AvenirFonts.getMedium());
        topScoreTextView.setTypeface(AvenirFonts.getMedium());
        this.userRankTextView.setTypeface(AvenirFonts.getBold());

        HighscoreListView highscoreList = new HighscoreListView(this.getActivity()) {
            @Override
            public List<HighscoreEntry> loadEntries(int page) {
                // A negative page is clamped, for example -3 becomes 0.
                page = page <= 0 ? 0 : page;
                // The id stays -1 when there are no arguments or neither key is present; when both
                // keys exist, "advertisingBlockId" wins.
                int adBlockId = -1;
                if (AdBlockHighscoreFragment.this.getArguments() != null) {
                    if (AdBlockHighscoreFragment.this.getArguments().containsKey("advertisingBlockId")) {
                        adBlockId = AdBlockHighscoreFragment.this.getArguments().getInt("advertisingBlockId", -1);
                    } else if (AdBlockHighscoreFragment.this.getArguments().containsKey("adBlockId")) {
                        adBlockId = AdBlockHighscoreFragment.this.getArguments().getInt("adBlockId", -1);
                    }
                }
                List<AdBlockHighscore> highscore = ValmerixRepository.getInstance().getAdBlockHighscores(adBlockId, page);
                List<HighscoreEntry> result = null;
                // A null or empty repository result leaves result null, so loadEntries returns
                // null rather than an empty list.
                if (highscore != null && highscore.size() > 0) {
                    int userId = ValmerixRepository.getInstance().getUserId();
                    result = new ArrayList<HighscoreEntry>();
                    for (AdBlockHighscore h : highscore) {
                        // The last flag is true only for the row whose user id matches the
                        // logged-in user's id, which marks the user's own entry.
                        result.add(new HighscoreEntry(h.getUserId(), h.getUsername(), h.getPosition(), h.getScore(), h.getUserId() == userId));
                    }
                }
                return result;
            }

            // The entry id is passed on as a user id; the cast requires the host activity to be a
            // ValmerixActivity and throws ClassCastException otherwise.
            @Override
            public void onEntryClicked(int entryId) {
                ((ValmerixActivity)AdBlockHighscoreFragment.this.getActivity()).showUserProfile(entryId, null, null);
            }
        };
        // MATCH_PARENT for width and height, with weight 1. The margins are 16dp per side,
        // e.g. 32px each at density 2.0.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        int space = DimensionUtils.dpToPxWithResources(16, AdBlockHighscoreFragment.this.getResources());
        layoutParams.setMargins(space, 0, space, 0);
        // The list is appended after the container's existing children, and weight 1 lets it take
        // the remaining space.
        this.container.addView(highscoreList.listView, layoutParams);
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before the task is submitted, so the first background run sees true.
        this.resumed = true;
        if (this.resumed) {
            TaskExecutor.executeAsync(new Runnable() {
                @Override
                public void run() {
                    // If the fragment pauses before this runs, nothing is fetched.
                    if (AdBlockHighscoreFragment.this.resumed) {
                        int adBlockId = -1;
                        if (AdBlockHighscoreFragment.this.getArguments() != null) {
                            if (AdBlockHighscoreFragment.this.getArguments().containsKey("advertisingBlockId")) {
                                adBlockId = AdBlockHighscoreFragment.this.getArguments().getInt("advertisingBlockId", -1);
                            } else if (AdBlockHighscoreFragment.this.getArguments().containsKey("adBlockId")) {
                                adBlockId = AdBlockHighscoreFragment.this.getArguments().getInt("adBlockId", -1);
                            }
                        }
                        // When the overview is null, the runnable reschedules itself after 5000
                        // ms, but only for an id of 0 or more. With -1 it gives up at once. Each
                        // rerun checks resumed again.
                        final AdBlockOverview overview = ValmerixRepository.getInstance().getAdBlockOverview(adBlockId);
                        if (overview != null) {
                            final int calculatedRank = overview.getCalculatedRank();
                            TaskExecutor.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    // A rank of 0 or below shows "?", so 0 gives "?" and 7 gives
                                    // "7".
                                    AdBlockHighscoreFragment.this.userRankTextView.setText(calculatedRank > 0 ? Integer.toString(calculatedRank) : "?");
                                    AdBlockHighscoreFragment.this.loadingFrame.setVisibility(View.GONE);
                                    AdBlockHighscoreFragment.this.container.setVisibility(View.VISIBLE);
                                }
                            });
                        } else if (adBlockId >= 0) {
                            // Overview not available yet, try again later
                            TaskExecutor.scheduleAsync(this, 5000L);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        // The flag is cleared before super.onPause so a pending or scheduled background run skips
        // its fetch and stops retrying.
        this.resumed = false;
        super.onPause();
    }
}
