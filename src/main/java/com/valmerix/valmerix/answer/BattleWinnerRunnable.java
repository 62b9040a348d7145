package com.valmerix.valmerix.answer;

import android.text.Html;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.model.AdBlockOverview;
import de.rensalio.android.framework.util.ColorUtils;

/**
 * Fills BattleHighscoreFragment's winner views from one battle. It does nothing unless the
 * fragment is resumed.
 */
final class BattleWinnerRunnable implements Runnable {
    private final BattleHighscoreFragment.WinnerCallback outer;
    private final AdBlockOverview.Battle battle;

    BattleWinnerRunnable(BattleHighscoreFragment.WinnerCallback outer, AdBlockOverview.Battle battle) {
        super();
        this.outer = outer;
        this.battle = battle;
    }

    @Override
    public void run() {
        BattleHighscoreFragment.WinnerCallback callback = this.outer;
        AdBlockOverview.Battle currentBattle = this.battle;
        if(callback.fragment.resumed) {
            // The first hint is wrapped in a lime-green font tag. The second hint takes the points
            // for first place.
            String format = "<font color=\"#%s\">%s</font> %s";
            Object[] args = new Object[3];
            args[0] = ColorUtils.toHexColor(callback.fragment.getResources().getColor(R.color.paletteLimeGreen));
            args[1] = callback.fragment.getString(R.string.battleWinnerHint1);
            args[2] = callback.fragment.getString(R.string.battleWinnerHint2, new Object[]{Integer.valueOf(currentBattle.getPointsForFirstPlace())});
            callback.fragment.hintTextView.setText(Html.fromHtml(String.format(format, args)));
            // Lists are cleared before refilling, so a null source leaves them empty.
            callback.fragment.participantsAdapter.clear();
            if(currentBattle.getParticipants() != null) {
                callback.fragment.participantsAdapter.addAll(currentBattle.getParticipants());
            }

            callback.fragment.participantsAdapter.notifyDataSetChanged();
            callback.fragment.winningUserData.clear();
            if(currentBattle.getWinningUserData() != null) {
                callback.fragment.winningUserData.addAll(currentBattle.getWinningUserData());
            }

            callback.fragment.winnerPagerAdapter.notifyDataSetChanged();
            // The page indicator shows only with more than one winner. 4 is INVISIBLE, which keeps
            // its space.
            if(callback.fragment.winningUserData.size() > 1) {
                callback.fragment.pageIndicator.setVisibility(0);
            }
            else {
                callback.fragment.pageIndicator.setVisibility(4);
            }

            // 8 is GONE and 0 is VISIBLE.
            callback.fragment.loadingView.setVisibility(8);
            callback.fragment.hintTextView.setVisibility(0);
            callback.fragment.viewPager.setVisibility(0);
            callback.fragment.listView.setVisibility(0);
        }

    }
}
