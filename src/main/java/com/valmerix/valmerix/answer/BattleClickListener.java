package com.valmerix.valmerix.answer;

import android.os.Bundle;
import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;

/**
 * Opens BattleHighscoreFragment for one ad block, passing the id under "adBlockId". The activity
 * is looked up at click time and must be a ValmerixActivity.
 */
final class BattleClickListener implements View.OnClickListener {

    private final GameResultFragment fragment;
    private final int adBlockId;

    private BattleClickListener(GameResultFragment fragment, int adBlockId) {
        this.fragment = fragment;
        this.adBlockId = adBlockId;
    }

    public static View.OnClickListener create(GameResultFragment fragment, int adBlockId) {
        return new BattleClickListener(fragment, adBlockId);
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        args.putInt("adBlockId", adBlockId);
        ((ValmerixActivity) fragment.getActivity()).showFragment(BattleHighscoreFragment.class, args, R.anim.slide_bottom_in, R.anim.alpha_out);
    }
}
