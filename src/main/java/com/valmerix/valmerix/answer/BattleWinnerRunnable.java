/*
 * Fills a BattleHighscoreFragment's views from one battle, but only while that fragment is
 * resumed. Because it touches views, it must run on the main thread. It builds the hint text,
 * replaces the participant list and the winning users, shows or hides the page indicator, and then
 * swaps the progress layout for the content views.
 */
package com.valmerix.valmerix.answer;

import android.text.Html;
import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.model.AdBlockOverview;
import de.rensalio.android.framework.util.ColorUtils;

final class BattleWinnerRunnable implements Runnable {
    private final BattleHighscoreFragment outer;
    private final AdBlockOverview.Battle battle;

    BattleWinnerRunnable(BattleHighscoreFragment outer, AdBlockOverview.Battle battle) {
        super();
        this.outer = outer;
        this.battle = battle;
    }

    @Override
    public void run() {
        BattleHighscoreFragment fragment = this.outer;
        AdBlockOverview.Battle currentBattle = this.battle;
        // When the fragment is not resumed, nothing changes and the views keep their loading
        // state.
        if(fragment.resumed) {
            // The first placeholder takes the color returned by ColorUtils for the lime green
            // palette color. The second and third take the two hint strings, and only the first
            // hint is colored.
            String format = "<font color=\"#%s\">%s</font> %s";
            Object[] args = new Object[3];
            args[0] = ColorUtils.toHexColor(fragment.getResources().getColor(R.color.paletteLimeGreen));
            args[1] = fragment.getString(R.string.battleWinnerHint1);
            // battleWinnerHint2 is formatted with the points for first place.
            args[2] = fragment.getString(R.string.battleWinnerHint2, new Object[]{Integer.valueOf(currentBattle.getPointsForFirstPlace())});
            fragment.hintTextView.setText(Html.fromHtml(String.format(format, args)));
            // The adapter is cleared before the refill, so a null participant list leaves it empty
            // instead of keeping old rows.
            fragment.highscoreAdapter.clear();
            if(currentBattle.getParticipants() != null) {
                fragment.highscoreAdapter.addAll(currentBattle.getParticipants());
            }

            fragment.highscoreAdapter.notifyDataSetChanged();
            fragment.users.clear();
            if(currentBattle.getWinningUserData() != null) {
                fragment.users.addAll(currentBattle.getWinningUserData());
            }

            // The pager is notified only after users is refilled, so it reads the new winners.
            fragment.pagerAdapter.notifyDataSetChanged();
            // The page indicator shows only with more than one winner. INVISIBLE keeps its
            // space.
            if(fragment.users.size() > 1) {
                fragment.pageIndicator.setVisibility(View.VISIBLE);
            }
            else {
                fragment.pageIndicator.setVisibility(View.INVISIBLE);
            }

            fragment.progressLayout.setVisibility(View.GONE);
            fragment.hintTextView.setVisibility(View.VISIBLE);
            fragment.viewPager.setVisibility(View.VISIBLE);
            fragment.listView.setVisibility(View.VISIBLE);
        }

    }
}
