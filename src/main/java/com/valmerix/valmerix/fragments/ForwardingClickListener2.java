package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click listener that passes every click to AchievementsFragment.toggleMenu, with the fragment it was
 * created for.
 */
final class ForwardingClickListener2 implements View.OnClickListener {
    private final AchievementsFragment target;
    private ForwardingClickListener2(AchievementsFragment target) {
        this.target = target;
    }

    public static View.OnClickListener create(AchievementsFragment target) {
        return new ForwardingClickListener2(target);
    }


    @Override
    public void onClick(View view) {
        AchievementsFragment.toggleMenu(target);
    }
}
