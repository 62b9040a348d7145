/*
 * Shows the player's points per category, total points, current rank and progress toward the next
 * rank, with a button to share the result. onCreateView binds the view fields, and onResume starts
 * asynchronous work through TaskExecutor.executeAsync. The static load methods query
 * ValmerixRepository and post Show runnables to the main thread with postToMain. The static show
 * methods then write the results into the bound views. The ad-block part runs only when the
 * arguments hold "advertisingBlockId", and sharing also requires that id to be non-negative.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmerix.valmerix.LoginWithFacebookTask;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.model.AdBlockOverview;
import com.valmerix.valmerix.model.UserRank;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.ui.font.NumberAbbreviator;
import de.rensalio.android.framework.async.TaskExecutor;

public final class PlayerScoreFragment
extends Fragment {
    /**
     * These view references are filled in onCreateView and later written by the static show
     * methods, so those methods must not run before the view is created.
     */
    TextView quizScoreView;
    TextView adquizScoreView;
    TextView levelUpHintView;
    TextView hintView;
    ProgressBar progressBar;
    TextView totalScoreView;
    TextView userRankView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_score, null);
        TextView adquizLabelView = (TextView)view.findViewById(R.id.fragment_player_score_adquiz_label_textview);
        this.adquizScoreView = (TextView)view.findViewById(R.id.fragment_player_score_adquiz_score_textview);
        Button facebookShareButton = (Button)view.findViewById(R.id.fragment_player_score_facebook_share_button);
        this.hintView = (TextView)view.findViewById(R.id.fragment_player_score_hint_textview);
        this.levelUpHintView = (TextView)view.findViewById(R.id.fragment_player_score_levelup_score_hint_textview);
        this.progressBar = (ProgressBar)view.findViewById(R.id.fragment_player_score_progressbar);
        TextView quizLabelView = (TextView)view.findViewById(R.id.fragment_player_score_quiz_label_textview);
        this.quizScoreView = (TextView)view.findViewById(R.id.fragment_player_score_quiz_score_textview);
        TextView totalLabelView = (TextView)view.findViewById(R.id.fragment_player_score_total_label_textview);
        this.totalScoreView = (TextView)view.findViewById(R.id.fragment_player_score_total_score_textview);
        TextView userHintView = (TextView)view.findViewById(R.id.fragment_player_score_user_rank_hint_textview);
        this.userRankView = (TextView)view.findViewById(R.id.fragment_player_score_user_rank_textview);
        adquizLabelView.setTypeface(AvenirFonts.getDemiBold());
        this.adquizScoreView.setTypeface(AvenirFonts.getDemiBold());
        facebookShareButton.setTypeface(AvenirFonts.getDemiBold());
        this.hintView.setTypeface(AvenirFonts.getMedium());
        this.levelUpHintView.setTypeface(AvenirFonts.getMedium());
        quizLabelView.setTypeface(AvenirFonts.getDemiBold());
        this.quizScoreView.setTypeface(AvenirFonts.getDemiBold());
        totalLabelView.setTypeface(AvenirFonts.getDemiBold());
        this.totalScoreView.setTypeface(AvenirFonts.getDemiBold());
        userHintView.setTypeface(AvenirFonts.getMedium());
        this.userRankView.setTypeface(AvenirFonts.getMedium());
        // With a maximum of 100, the rank progress set in showUserRank reads as a percentage of
        // the bar.
        this.progressBar.setMax(100);
        facebookShareButton.setOnClickListener(ShareScoreClick.create(this));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Without an "advertisingBlockId" argument, the category and total views keep their layout
        // text and only the rank part is loaded.
        if (this.getArguments() != null && this.getArguments().containsKey("advertisingBlockId")) {
            TaskExecutor.executeAsync(LoadAdBlockOverviewRunnable.create(this, this.getArguments().getInt("advertisingBlockId", -1)));
        }
        // The rank is reloaded on every resume, so returning to the screen refreshes it.
        TaskExecutor.executeAsync(LoadUserRankRunnable.create(this));
    }

    static void shareScore(PlayerScoreFragment fragment) {
        if (fragment.getArguments() != null && fragment.getArguments().containsKey("advertisingBlockId")) {
            int blockId = fragment.getArguments().getInt("advertisingBlockId", -1);
            // The -1 default and this check keep sharing from running without a real block id.
            if (blockId >= 0) {
                ((ValmerixActivity)fragment.getActivity())
                        .runWithProgress(SharePointsRunnable.create(fragment, blockId), fragment.getString(R.string.sharingPoints), true);
            }
        }
    }

    static void loadAdBlockOverview(PlayerScoreFragment fragment, int blockId) {
        AdBlockOverview overview = ValmerixRepository.getInstance().getAdBlockOverview(blockId);
        // A null overview posts nothing, so the score views keep their previous text.
        if (overview != null) {
            TaskExecutor.postToMain(ShowAdBlockOverviewRunnable.create(fragment, overview));
        }
    }

    static void loadUserRank(PlayerScoreFragment fragment) {
        // The rank is looked up for the current user id held by the repository. A null result
        // leaves the rank views unchanged.
        UserRank rank = ValmerixRepository.getInstance().getUserRank(ValmerixRepository.getInstance().getUserId());
        if (rank != null) {
            TaskExecutor.postToMain(ShowUserRankRunnable.create(fragment, rank));
        }
    }

    static void showUserRank(PlayerScoreFragment fragment, UserRank rank) {
        // The points still needed are required minus current. For example, 5000 required and 3200
        // held gives 1800, which is then abbreviated for display.
        fragment.levelUpHintView.setText(fragment.getString(R.string.pointsToNextRankHint,
                NumberAbbreviator.abbreviate(rank.getNextRank().getPointsRequired() - rank.getNextRank().getPoints())));
        // The current rank title is the last entry of the rank history, so the history must hold
        // at least one entry.
        fragment.userRankView.setText(fragment.getString(R.string.currentRank,
                rank.getRankHistory().get(rank.getRankHistory().size() - 1).getTitle()));
        // The cast truncates, so 73.9 becomes 73. ProgressBar clamps values outside 0 to 100.
        fragment.progressBar.setProgress((int)rank.getOverallProgress());
    }

    static void showAdBlockOverview(PlayerScoreFragment fragment, AdBlockOverview overview) {
        // Zero or negative overall points choose the no-score hint. Only a positive total is shown
        // inside the gained hint.
        if (overview.getOverallPoints() > 0) {
            fragment.hintView.setText(fragment.getString(R.string.scoreGainedHint,
                    NumberAbbreviator.abbreviate(overview.getOverallPoints())));
        } else {
            fragment.hintView.setText(fragment.getString(R.string.noScoreGainedHint));
        }
        // the built text is never used
        if (overview.getProphecyCount() > 0) {
            new StringBuilder(" (").append(overview.getCorrectProphecyCount()).append("/")
                    .append(overview.getProphecyCount()).append(")");
        }
        // The three score fields are set regardless of which hint was chosen.
        fragment.adquizScoreView.setText(NumberAbbreviator.abbreviate(overview.getGamePoints()));
        fragment.quizScoreView.setText(NumberAbbreviator.abbreviate(overview.getQuizPoints()));
        fragment.totalScoreView.setText(NumberAbbreviator.abbreviate(overview.getOverallPoints()));
    }

    static void sharePoints(PlayerScoreFragment fragment, int blockId) {
        // When Facebook is not connected, a login task is posted to the main thread instead, and
        // nothing is shared on this call.
        if (ValmerixRepository.getInstance().isFacebookConnected()) {
            // A false result from the share shows no dialog, so a failure goes unreported here.
            if (ValmerixRepository.getInstance().shareAdBlockStatistics(blockId)) {
                ((ValmerixActivity)fragment.getActivity())
                        .showDialog(fragment.getString(R.string.sharingSuccessfulTitle),
                        fragment.getString(R.string.sharingSuccessfulText), null);
            }
        } else {
            TaskExecutor.postToMain(LoginWithFacebookTask.create((ValmerixActivity)fragment.getActivity()));
        }
    }
}
