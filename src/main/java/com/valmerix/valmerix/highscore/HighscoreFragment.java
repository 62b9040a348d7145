/*
 * Shows the global highscore list with the user's own rank above it. onCreateView binds the header
 * views and fonts, then builds an anonymous HighscoreListView whose loadEntries fetches pages of
 * 50 from ValmerixRepository. Each fetched page posts the user's rank to the main thread and swaps
 * the loading frame for the content. It then maps the page into HighscoreEntry rows, flagging the
 * current user's row. Tapping an entry opens that user's profile, and a back press opens the
 * sliding menu.
 */
package com.valmerix.valmerix.highscore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.HighscoreListView;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.model.GlobalHighscore;

import de.rensalio.android.framework.util.DimensionUtils;
import de.rensalio.android.framework.async.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class HighscoreFragment extends Fragment implements BackPressHandler {

    /**
     * Visible until the first page of highscores has been fetched.
     */
    FrameLayout loadingFrame;
    LinearLayout container;
    TextView     userRankText;

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_highscore_global, null);

        this.loadingFrame = (FrameLayout) view.findViewById(R.id.fragment_highscore_global_loading_framelayout);
        this.container    = (LinearLayout) view.findViewById(R.id.fragment_highscore_global_container_linearlayout);
        final ImageView menuImageView =
                (ImageView) view.findViewById(R.id.fragment_highscore_global_panel_menu_imageview);
        final TextView titleTextView =
                (TextView) view.findViewById(R.id.fragment_highscore_global_panel_textview);
        final TextView userNameTextView =
                (TextView) this.container.findViewById(R.id.fragment_highscore_global_name_textview);
        final TextView rankingTextView =
                (TextView) this.container.findViewById(R.id.fragment_highscore_global_ranking_textview);
        final TextView scoreTextView =
                (TextView) this.container.findViewById(R.id.fragment_highscore_global_score_textview);
        this.userRankText =
                (TextView) this.container.findViewById(R.id.fragment_highscore_global_user_rank_textview);

        titleTextView.setTypeface(AvenirFonts.getDemiBold());
        this.userRankText.setTypeface(AvenirFonts.getBold());
        userNameTextView.setTypeface(AvenirFonts.getMedium());
        scoreTextView.setTypeface(AvenirFonts.getMedium());
        rankingTextView.setTypeface(AvenirFonts.getMedium());
        this.userRankText.setTypeface(AvenirFonts.getBold());

        menuImageView.setOnClickListener((v) -> ((ValmerixActivity) this.getActivity()).slidingMenu.showMenu(true));
        // The list view calls loadEntries with the number of entries it already has and expects
        // null when there is nothing to add.
        final HighscoreListView highscoreView = new HighscoreListView(this.getActivity()) {

            @Override
            public final List<HighscoreEntry> loadEntries(final int offset) {
                // entries are loaded in pages of 50
                final int page;
                // Offsets map to pages of 50: 0 gives page 0, 100 gives page 2, and 75 returns
                // null because it is not on a page boundary; negative offsets are treated as page
                // 0.
                if (offset > 0) {
                    if (offset % 50 != 0) {
                        return null;
                    }
                    page = offset / 50;
                } else {
                    page = 0;
                }
                final GlobalHighscore feed =
                        ValmerixRepository.getInstance().getGlobalHighscore(page);
                // A null feed from the repository returns null, and the loading frame stays
                // visible if this happens on the first load.
                if (feed != null) {
                    // we want to set user position
                    TaskExecutor.postToMain(() -> {
                        // A position of 0 or below is shown as "?".
                        HighscoreFragment.this.userRankText.setText(feed.getUserPosition() > 0 ?
                                Integer.toString(feed.getUserPosition()) : "?");
                        HighscoreFragment.this.loadingFrame.setVisibility(View.GONE);
                        HighscoreFragment.this.container.setVisibility(View.VISIBLE);
                    });
                    // now we need to map data
                    final int userId = ValmerixRepository.getInstance().getUserId();
                    final ArrayList<HighscoreEntry> entries = new ArrayList<>();
                    for (final GlobalHighscore.Highscore entry : feed.getHighscore()) {
                        entries.add(new HighscoreEntry(entry.getUserId(), entry.getUsername(), entry.getPosition(),
                                entry.getScore(), entry.getUserId() == userId));
                    }
                    return entries;
                }
                return null;
            }

            // Opens the tapped user's profile; the two nulls are passed through to
            // showUserProfile.
            @Override
            public final void onEntryClicked(final int userId) {
                ((ValmerixActivity) HighscoreFragment.this.getActivity()).showUserProfile(userId, null, null);
            }
        };

        // The list fills the remaining height of the container with a weight of 1, and gets 16 dp
        // margins on the left and right.
        final LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
        final int margin = DimensionUtils.dpToPxWithResources(16, this.getResources());
        lp.setMargins(margin, 0, margin, 0);
        this.container.addView(highscoreView.listView, lp);

        return view;
    }

    @Override
    public void onResume() {
        // setup background
        ((ValmerixActivity) this.getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity) this.getActivity()).setMenuTouchEnabled(true);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final boolean onBackPressed() {
        ((ValmerixActivity) this.getActivity()).slidingMenu.showMenu();
        return true;
    }
}
